/*
 * Text overlay whose content is an inner View that measures and draws a single line with one
 * Paint. Setters change that paint's text, colour, typeface or shader; a pattern and a gradient
 * exclude each other, and updateShader() rebuilds the shader from whichever index is set. The
 * content calls back into its owner to rebuild a gradient whenever its size changes.
 */
package dream.villa.movie.fxeffects.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import dream.villa.movie.fxeffects.R;

/** Text overlay; the text can be painted plain, with a pattern, or with a colour gradient. */
public class StickerTextView extends StickerTView {
    private static final int[] PATTERNS = {R.drawable.text_pattern_1, R.drawable.text_pattern_2,
            R.drawable.text_pattern_3};
    /**
     * Gradient colour sets of two or three colours, spread evenly from left to right because no
     * positions are passed.
     */
    private static final int[][] COLOR_COMBINATIONS = {
            {Color.RED, Color.YELLOW},
            {Color.BLUE, Color.CYAN, Color.GREEN},
            {Color.MAGENTA, Color.rgb(255, 128, 0)},
            {Color.rgb(128, 0, 255), Color.WHITE, Color.rgb(0, 160, 255)},
    };

    private final TextContent textView;
    /**
     * At most one of patternIndex and combinationIndex is non-negative; enabling one clears the
     * other.
     */
    private int patternIndex = -1;      // -1: no pattern
    private int combinationIndex = -1;  // -1: no gradient

    public StickerTextView(Context context) {
        super(context);
        textView = new TextContent(this);
        addMainView(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected View getMainView() {
        return textView;
    }

    /** The paint the text is drawn with (colour, typeface, shader). */
    public Paint getTextPaint() {
        // The live paint, so changes made through it show only after the content redraws.
        return textView.paint;
    }

    public void settext(String text) {
        // Null becomes empty text; the new text changes the measured width, hence the new layout
        // pass.
        textView.text = text == null ? "" : text;
        textView.requestLayout();
        textView.invalidate();
    }

    public void settextcolor(int color) {
        // While a pattern or gradient shader is set, the shader rather than this colour gives the
        // text its colour; the paint's alpha still applies.
        textView.paint.setColor(color);
        textView.invalidate();
    }

    public void settypeface(Typeface typeface) {
        textView.paint.setTypeface(typeface);
        textView.requestLayout();
        textView.invalidate();
    }

    /** Paints the text with pattern number patternIndex (modulo the pattern count). */
    public void setshader(int patternIndex, boolean enabled) {
        if (enabled) {
            // floorMod keeps any int in range, e.g. 4 gives pattern 1 and -1 gives pattern 2 of 3.
            this.patternIndex = Math.floorMod(patternIndex, PATTERNS.length);
            combinationIndex = -1;
        } else {
            // Disabling clears only the pattern; a gradient, if one is set, stays.
            this.patternIndex = -1;
        }
        updateShader();
    }

    /** Paints the text with a gradient of colour combination number index (modulo the count). */
    public void setColorCombinationShaderAddText(int index, boolean enabled) {
        if (enabled) {
            combinationIndex = Math.floorMod(index, COLOR_COMBINATIONS.length);
            patternIndex = -1;
        } else {
            combinationIndex = -1;
        }
        updateShader();
    }

    private void updateShader() {
        Shader shader = null;
        if (patternIndex >= 0) {
            // The pattern bitmap is decoded again on each call and tiled in both directions from
            // the content view's top-left corner.
            shader = new BitmapShader(
                    BitmapFactory.decodeResource(getResources(), PATTERNS[patternIndex]),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        } else if (combinationIndex >= 0) {
            // Spans x = 0 to the content width; before the first layout that width is 0, so at
            // least 1 px keeps the gradient defined until onSizeChanged() rebuilds it.
            shader = new LinearGradient(0, 0, Math.max(1, textView.getWidth()), 0,
                    COLOR_COMBINATIONS[combinationIndex], null, Shader.TileMode.CLAMP);
        }
        textView.paint.setShader(shader);
        textView.invalidate();
    }

    /** Draws one line of text and sizes itself to it. */
    private static class TextContent extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final StickerTextView owner;
        final int padding;
        String text = "";

        /**
         * Starts black at 36sp with an 8dp padding on each side.
         */
        TextContent(StickerTextView owner) {
            super(owner.getContext());
            this.owner = owner;
            padding = owner.dp(8);
            paint.setColor(Color.BLACK);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36,
                    getResources().getDisplayMetrics()));
        }

        private float lineHeight() {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Uses the taller of the font's ascent-to-descent height and the text size.
            return Math.max(fm.descent - fm.ascent, paint.getTextSize());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // E.g. text measuring 120.3 px with 16 px padding gives 121 + 32 = 153 px before
            // resolveSize() applies the parent's limits.
            int width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
            int height = (int) Math.ceil(lineHeight()) + 2 * padding;
            setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The gradient spans the text width.
            if (owner.combinationIndex >= 0) {
                owner.updateShader();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the ascent-to-descent box vertically; ascent is negative, e.g. height 100,
            // ascent -40 and descent 10 give a baseline of 25 + 40 = 65.
            float baseline = (getHeight() - (fm.descent - fm.ascent)) / 2f - fm.ascent;
            canvas.drawText(text, padding, baseline, paint);
        }
    }
}
