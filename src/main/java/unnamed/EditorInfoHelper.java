/*
 * Fills an EditorInfo with the text around the initial selection. On API 30 and up the platform
 * setter does the work. Below that, the text goes into the extras Bundle under three keys, with
 * selection offsets relative to the stored text. The text is dropped when the offsets don't fit or
 * the input is a password, stored whole up to 2048 chars, and otherwise trimmed around the
 * selection to at most 2048 chars.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoHelper {
  private static final String[] EMPTY_MIME_TYPES = new String[0];

  public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
    editorInfo.contentMimeTypes = contentMimeTypes;
  }

  public static void setInitialSurroundingSubText(
      EditorInfo editorInfo, CharSequence subText, int subTextStart) {
    // A null subText is rejected before either path runs.
    NullChecks.checkNotNull(subText);

    if (Build.VERSION.SDK_INT >= 30) {
      Api30Helper.applyInitialSurroundingSubText(editorInfo, subText, subTextStart);
      return;
    }

    int selStart = editorInfo.initialSelStart;
    int selEnd = editorInfo.initialSelEnd;

    // offset is the lower selection end and minBefore the higher one, both shifted into subText
    // coordinates; e.g. selStart 12, selEnd 7 and subTextStart 5 give offset 2 and minBefore 7.
    int offset = selStart > selEnd ? selEnd - subTextStart : selStart - subTextStart;
    int minBefore = selStart > selEnd ? selStart - subTextStart : selEnd - subTextStart;
    int subTextLength = subText.length();

    // Null text with offsets 0,0 is stored when the sub-text starts below 0, begins after the
    // selection, or ends before the selection's far end.
    if (subTextStart < 0 || offset < 0 || minBefore > subTextLength) {
      putSurroundingText(editorInfo, null, 0, 0);
    } else if (isPasswordInputType(editorInfo.inputType)) {
      putSurroundingText(editorInfo, null, 0, 0);
    } else if (subTextLength <= 2048) {
      putSurroundingText(editorInfo, subText, offset, minBefore);
    } else {
      trimAndPutSurroundingText(editorInfo, subText, offset, minBefore);
    }
  }

  public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence text) {
    if (Build.VERSION.SDK_INT >= 30) {
      Api30Helper.applyInitialSurroundingSubText(editorInfo, text, 0);
      return;
    }
    // Below API 30, the whole text is treated as a sub-text starting at index 0.
    setInitialSurroundingSubText(editorInfo, text, 0);
  }

  private static void putSurroundingText(
      EditorInfo editorInfo, CharSequence newSurroundingText, int selectionStart, int selectionEnd) {
    // Extras are created only when absent, so values already in them are kept.
    if (editorInfo.extras == null) {
      editorInfo.extras = new Bundle();
    }
    // Copies the text with its spans; null is stored as is, which clears any earlier text under
    // that key.
    SpannableStringBuilder wrappedText =
        newSurroundingText != null ? new SpannableStringBuilder(newSurroundingText) : null;
    editorInfo.extras.putCharSequence(Strings.Decoder.get(13229), wrappedText);
    editorInfo.extras.putInt(Strings.Decoder.get(13230), selectionStart);
    editorInfo.extras.putInt(Strings.Decoder.get(13231), selectionEnd);
  }

  private static void trimAndPutSurroundingText(
      EditorInfo editorInfo, CharSequence newSurroundingText, int newSelectionStart, int newSelectionEnd) {
    int textLength = newSurroundingText.length();
    int selectionLength = newSelectionEnd - newSelectionStart;
    int memoryEfficientTextLength = 2048;
    // A selection over 1024 chars is left out of the stored text, and its length counts as 0, so
    // the context around it can use the full 2048.
    if (selectionLength > 1024) {
      selectionLength = 0;
    }
    int endRemaining = textLength - newSelectionEnd;
    int maxRemain = memoryEfficientTextLength - selectionLength;
    // Text before the selection gets up to 80% of the remaining budget and text after gets the
    // rest, with any unused share going to the other side. Example: length 5000 and selection 3000
    // to 3010 give maxRemain 2038, 1630 chars before, 408 after, 2048 in all, cut from index 1370.
    int partialEndCharactersCount =
        Math.min(endRemaining, maxRemain - Math.min(newSelectionStart, (int) (maxRemain * 0.8)));
    int partialStartCharactersCount =
        Math.min(newSelectionStart, maxRemain - partialEndCharactersCount);
    int startSurroundingTextCutIndex = newSelectionStart - partialStartCharactersCount;

    // If the cut would start on a low surrogate, it moves one char right so no surrogate pair is
    // split.
    if (isSurrogateAt(newSurroundingText, startSurroundingTextCutIndex, /* direction= */ 0)) {
      startSurroundingTextCutIndex++;
      partialStartCharactersCount--;
    }

    // Likewise, the last kept char after the selection is dropped if it is a high surrogate whose
    // partner would be cut off.
    if (isSurrogateAt(
        newSurroundingText,
        newSelectionEnd + partialEndCharactersCount - 1,
        /* direction= */ 1)) {
      partialEndCharactersCount--;
    }

    int surroundingTextLength =
        partialStartCharactersCount + selectionLength + partialEndCharactersCount;

    CharSequence trimmedSurroundingText;
    // A dropped selection means the before and after parts are joined without it; otherwise one
    // contiguous span is taken.
    if (selectionLength != newSelectionEnd - newSelectionStart) {
      trimmedSurroundingText =
          TextUtils.concat(
              newSurroundingText.subSequence(
                  startSurroundingTextCutIndex,
                  startSurroundingTextCutIndex + partialStartCharactersCount),
              newSurroundingText.subSequence(
                  newSelectionEnd, newSelectionEnd + partialEndCharactersCount));
    } else {
      trimmedSurroundingText =
          newSurroundingText.subSequence(
              startSurroundingTextCutIndex,
              startSurroundingTextCutIndex + surroundingTextLength);
    }

    // Offsets are relative to the trimmed text; with a dropped selection both equal
    // partialStartCharactersCount, a collapsed cursor.
    putSurroundingText(
        editorInfo,
        trimmedSurroundingText,
        partialStartCharactersCount,
        partialStartCharactersCount + selectionLength);
  }

  /**
   * Direction 0 checks for a low surrogate at a start cut, 1 for a high surrogate at an end cut;
   * any other value gives false.
   */
  private static boolean isSurrogateAt(CharSequence s, int index, int direction) {
    switch (direction) {
      case 0:
        return Character.isLowSurrogate(s.charAt(index));
      case 1:
        return Character.isHighSurrogate(s.charAt(index));
      default:
        return false;
    }
  }

  private static boolean isPasswordInputType(int inputType) {
    // Class and variation bits of the text, web and number password input types.
    int variation = inputType & 0xfff;
    return variation == 129
        || variation == 225
        || variation == 18;
  }

  /**
   * Only reached after an SDK_INT >= 30 check, since the EditorInfo setter it calls exists from
   * API 30.
   */
  private abstract static class Api30Helper {
    static void applyInitialSurroundingSubText(
        EditorInfo editorInfo, CharSequence subText, int subTextStart) {
      editorInfo.setInitialSurroundingSubText(subText, subTextStart);
    }
  }
}
