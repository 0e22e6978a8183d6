package com.galleto.color_surreal._todo;

/**
 * Has no members; an instance holds nothing and does nothing when created.
 */
public class Todo {}
