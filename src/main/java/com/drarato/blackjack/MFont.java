/*
 * Measures text with a libGDX GlyphLayout built fresh on each call; InappButton uses the width and
 * height to centre its labels.
 */
package com.drarato.blackjack;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

public class MFont {

    public static float getWidth(BitmapFont font, String text) {
        return new GlyphLayout(font, text).width;
    }

    public static float getHeight(BitmapFont font, String text) {
        return new GlyphLayout(font, text).height;
    }

    public static float getWrappedHeight(BitmapFont font, String text, float width) {
        GlyphLayout layout = new GlyphLayout();
        layout.setText(font, text, Color.BLACK, width, Align.left, true);
        return layout.height;
    }

    public static float getMyWrappedHeight(BitmapFont font, String text, float width) {
        GlyphLayout layout = new GlyphLayout(font, text);
        // Estimates wrapped height as one layout height times the number of widths the text spans:
        // a layout 250 wide at width 100 counts ceil(2.5) = 3 lines.
        return layout.height * MathUtils.ceil(layout.width / width);
    }

    public static float getWrappedWithGapHeight(BitmapFont font, String text, float width) {
        String textWithGap = "";
        // Inserts a space before each non-space character at an odd index, giving more break
        // points: "abcd" becomes "a bc d".
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == ' ' || i % 2 != 1)
                textWithGap += text.charAt(i);
            else
                textWithGap += " " + text.charAt(i);
        GlyphLayout layout = new GlyphLayout();
        layout.setText(font, textWithGap, Color.BLACK, width, Align.left, true);
        return layout.height;
    }
}
