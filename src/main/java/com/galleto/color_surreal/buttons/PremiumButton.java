/*
 * One premium button and its popup, built once and shared by the screens. The popup covers the
 * screen with a dim image and shows a centred band holding the offer, a buy button and a close
 * button. The buy button asks the host to buy premium and either closes the popup or shows the
 * refusal text. `addToGroup` must run before the first click, since the click adds the popup to
 * the group it records. Sizes are multiples of the tool bar height.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.Localizer;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * One premium button shared by the screens: each screen moves it into a corner of its own group.
 * It opens a popup offering premium, whose purchase goes to the host's billing.
 */
public class PremiumButton {
    private final SuperImageButton button;
    private final Group popup;
    private final SuperLabel refusedLabel;
    /**
     * Null until `addToGroup` is called; each call replaces it.
     */
    private Group popupGroup;

    public PremiumButton() {
        float size = EditingScreen.toolBarHeight;
        button = new SuperImageButton("buttons/buttons.atlas", "premium", "premium_on", size, size) {
            @Override
            public void onClick() {
                // Removes the refusal text from an earlier attempt, so a reopened popup shows the
                // plain offer.
                refusedLabel.remove();
                popupGroup.addActor(popup);
            }
        };

        popup = new Group();
        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("themes/theme.png", Texture.class);
        myAssetManager.finishLoadingAsset("themes/theme.png");
        TextureRegion dim = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        dim.setRegion(6, 0, 1, 1);
        Image dimImg = new Image(dim);
        // A single-texel region stretched over the whole screen behind the band.
        dimImg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        popup.addActor(dimImg);

        TextureRegion tr = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        tr.setRegion(0, 0, 1, 1);
        Image band = new Image(tr);
        band.setSize(Gdx.graphics.getWidth(), size * 6);
        // The band is six units tall and centred. For example, with a screen height of 1920 and a
        // unit of 120, it is 720 tall at y = 600; the offer sits at 1200, the refusal at 1080, buy
        // at 840 and close at 660.
        band.setPosition(0, (Gdx.graphics.getHeight() - band.getHeight()) * 0.5f);
        popup.addActor(band);

        Localizer localizer = ColorSurreal.getLocalizer();
        Color textColor = new Color(0xe1ffe8ff);
        SuperLabel offerLabel = new SuperLabel(localizer.getFontFIle(), localizer.getLocalizedString("premium_offer"), (int) (size * 0.6f), textColor, null, 0);
        // Zero size with centred alignment makes the position the text's centre point.
        offerLabel.setSize(0, 0);
        offerLabel.setAlignment(Align.center);
        offerLabel.setPosition(Gdx.graphics.getWidth() * 0.5f, band.getY() + size * 5);
        popup.addActor(offerLabel);

        // Shown under the offer once the store has refused the purchase.
        refusedLabel = new SuperLabel(localizer.getFontFIle(), localizer.getLocalizedString("purchase_not_available"), (int) (size * 0.5f), textColor, null, 0);
        refusedLabel.setSize(0, 0);
        refusedLabel.setAlignment(Align.center);
        refusedLabel.setPosition(Gdx.graphics.getWidth() * 0.5f, band.getY() + size * 4);

        SuperTextButton buyButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("buy"), "buttons/buttons.atlas", "button_two", "button_on", (int) (size * 0.8f), textColor, null, 0) {
            @Override
            public void onClick() {
                if (ColorSurreal.getHostServices().buyPremium()) {
                    popup.remove();
                } else {
                    System.err.println("premium purchase refused");
                    // A second refusal does not add a second copy, because addActor first detaches
                    // the label from its current parent.
                    popup.addActor(refusedLabel);
                }
            }
        };
        // Inset one unit from each side, so its width is the screen width minus two units.
        buyButton.setBounds(size, band.getY() + size * 2, Gdx.graphics.getWidth() - size * 2, size);
        popup.addActor(buyButton);

        SuperTextButton closeButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("close"), "buttons/buttons.atlas", "button_two", "button_on", (int) (size * 0.8f), textColor, null, 0) {
            @Override
            public void onClick() {
                popup.remove();
            }
        };
        closeButton.setBounds(size, band.getY() + size * 0.5f, Gdx.graphics.getWidth() - size * 2, size);
        popup.addActor(closeButton);
    }

    /**
     * Moves the button into a corner of the given area of the group; its popup opens in
     * popupGroup.
     */
    public void addToGroup(Group group, float width, float height, boolean top, boolean right, Group popupGroup) {
        this.popupGroup = popupGroup;
        // Snaps to one corner of the width by height area, using the flags to choose the right or
        // left and the top or bottom edge.
        button.setPosition(right ? width - button.getWidth() : 0, top ? height - button.getHeight() : 0);
        group.addActor(button);
    }

    /**
     * Closes the popup if it is open, and tells whether it was.
     */
    public boolean removePopup() {
        // Actor.remove is true only when the popup had a parent, that is, when it was open.
        return popup.remove();
    }
}
