// Stands in for the media player library's subtitle cue (renamed copy): text with its size,
// alignment, position and line, made by a Builder.
package unnamed;

import android.text.Layout;

public final class SubtitleCue {
    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final float position;
    public final int positionAnchor;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float textSize;
    public final int textSizeType;

    private SubtitleCue(Builder builder) {
        text = builder.text;
        textAlignment = builder.textAlignment;
        position = builder.position;
        positionAnchor = builder.positionAnchor;
        line = builder.line;
        lineType = builder.lineType;
        lineAnchor = builder.lineAnchor;
        textSize = builder.textSize;
        textSizeType = builder.textSizeType;
    }

    public static final class Builder {
        private CharSequence text;
        private Layout.Alignment textAlignment;
        private float position = -3.4028235E38f;
        private int positionAnchor = Integer.MIN_VALUE;
        private float line = -3.4028235E38f;
        private int lineType = Integer.MIN_VALUE;
        private int lineAnchor = Integer.MIN_VALUE;
        private float textSize = -3.4028235E38f;
        private int textSizeType = Integer.MIN_VALUE;

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTextAlignment(Layout.Alignment textAlignment) {
            this.textAlignment = textAlignment;
            return this;
        }

        public Builder setTextSize(float textSize, int textSizeType) {
            this.textSize = textSize;
            this.textSizeType = textSizeType;
            return this;
        }

        public Builder setPosition(float position) {
            this.position = position;
            return this;
        }

        public Builder setPositionAnchor(int positionAnchor) {
            this.positionAnchor = positionAnchor;
            return this;
        }

        public int getPositionAnchor() {
            return positionAnchor;
        }

        public Builder setLine(float line, int lineType) {
            this.line = line;
            this.lineType = lineType;
            return this;
        }

        public Builder setLineAnchor(int lineAnchor) {
            this.lineAnchor = lineAnchor;
            return this;
        }

        public int getLineAnchor() {
            return lineAnchor;
        }

        /**
         * Builds a cue even with no text set; the library's builder rejects a cue that has neither
         * text nor a bitmap.
         */
        public SubtitleCue build() {
            return new SubtitleCue(this);
        }
    }
}
