/*
 * Declares the empty public class Done, which has no fields or methods.
 */
package com.galleto.color_surreal._todo;

public class Done {}
