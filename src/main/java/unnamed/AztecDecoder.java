/*
 * Decodes an Aztec symbol found by a detector into bytes and text. decode stores the
 * DetectedSymbol in a field. extractBits then reads the data layers of its bit matrix into a flat
 * bit array. correctBits runs Reed-Solomon correction over codewords cut from those bits and
 * expands stuffed codewords. The corrected bits are packed into bytes and also read as text by
 * decodeText. extractBits and correctBits take layer count, compactness and data block count from
 * the stored symbol, so they only work after decode has set it.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class AztecDecoder {
   /**
    * Code tables for the five character modes, indexed by the decoded code; upper, lower, mixed
    * and punctuation each hold 32 entries to cover every 5-bit code.
    */
   private static final String[] upperTable = new String[]{Strings.lookup.get(5726), Strings.lookup.get(5727), Strings.lookup.get(5728), Strings.lookup.get(5729), Strings.lookup.get(5730), Strings.lookup.get(5731), Strings.lookup.get(5732), Strings.lookup.get(5733), Strings.lookup.get(5734), Strings.lookup.get(5735), Strings.lookup.get(5736), Strings.lookup.get(5737), Strings.lookup.get(5738), Strings.lookup.get(5739), Strings.lookup.get(5740), Strings.lookup.get(5741), Strings.lookup.get(5742), Strings.lookup.get(5743), Strings.lookup.get(5744), Strings.lookup.get(5745), Strings.lookup.get(5746), Strings.lookup.get(5747), Strings.lookup.get(5748), Strings.lookup.get(5749), Strings.lookup.get(5750), Strings.lookup.get(5751), Strings.lookup.get(5752), Strings.lookup.get(5753), Strings.lookup.get(5754), Strings.lookup.get(5755), Strings.lookup.get(5724), Strings.lookup.get(5725)};
   private static final String[] lowerTable = new String[]{Strings.lookup.get(5758), Strings.lookup.get(5759), Strings.lookup.get(5760), Strings.lookup.get(5761), Strings.lookup.get(5762), Strings.lookup.get(5763), Strings.lookup.get(5764), Strings.lookup.get(5765), Strings.lookup.get(5766), Strings.lookup.get(5767), Strings.lookup.get(5768), Strings.lookup.get(5769), Strings.lookup.get(5770), Strings.lookup.get(5771), Strings.lookup.get(5772), Strings.lookup.get(5773), Strings.lookup.get(5774), Strings.lookup.get(5775), Strings.lookup.get(5776), Strings.lookup.get(5777), Strings.lookup.get(5778), Strings.lookup.get(5779), Strings.lookup.get(5780), Strings.lookup.get(5781), Strings.lookup.get(5782), Strings.lookup.get(5783), Strings.lookup.get(5784), Strings.lookup.get(5785), Strings.lookup.get(5786), Strings.lookup.get(5787), Strings.lookup.get(5756), Strings.lookup.get(5757)};
   private static final String[] mixedTable = new String[]{Strings.lookup.get(5790), Strings.lookup.get(5791), Strings.lookup.get(5792), Strings.lookup.get(5793), Strings.lookup.get(5794), Strings.lookup.get(5795), Strings.lookup.get(5796), Strings.lookup.get(5797), Strings.lookup.get(5798), Strings.lookup.get(5799), Strings.lookup.get(5800), Strings.lookup.get(5801), Strings.lookup.get(5802), Strings.lookup.get(5803), Strings.lookup.get(5804), Strings.lookup.get(5805), Strings.lookup.get(5806), Strings.lookup.get(5807), Strings.lookup.get(5808), Strings.lookup.get(5809), Strings.lookup.get(5810), Strings.lookup.get(5811), Strings.lookup.get(5812), Strings.lookup.get(5813), Strings.lookup.get(5814), Strings.lookup.get(5815), Strings.lookup.get(5816), Strings.lookup.get(5817), Strings.lookup.get(5818), Strings.lookup.get(5819), Strings.lookup.get(5788), Strings.lookup.get(5789)};
   private static final String[] punctTable = new String[]{Strings.lookup.get(5822), Strings.lookup.get(5823), Strings.lookup.get(5824), Strings.lookup.get(5825), Strings.lookup.get(5826), Strings.lookup.get(5827), Strings.lookup.get(5828), Strings.lookup.get(5829), Strings.lookup.get(5830), Strings.lookup.get(5831), Strings.lookup.get(5832), Strings.lookup.get(5833), Strings.lookup.get(5834), Strings.lookup.get(5835), Strings.lookup.get(5836), Strings.lookup.get(5837), Strings.lookup.get(5838), Strings.lookup.get(5839), Strings.lookup.get(5840), Strings.lookup.get(5841), Strings.lookup.get(5842), Strings.lookup.get(5843), Strings.lookup.get(5844), Strings.lookup.get(5845), Strings.lookup.get(5846), Strings.lookup.get(5847), Strings.lookup.get(5848), Strings.lookup.get(5849), Strings.lookup.get(5850), Strings.lookup.get(5851), Strings.lookup.get(5820), Strings.lookup.get(5821)};
   /**
    * Holds 16 entries because digit mode reads 4-bit codes.
    */
   private static final String[] digitTable = new String[]{Strings.lookup.get(5854), Strings.lookup.get(5855), Strings.lookup.get(5856), Strings.lookup.get(5857), Strings.lookup.get(5858), Strings.lookup.get(5859), Strings.lookup.get(5860), Strings.lookup.get(5861), Strings.lookup.get(5862), Strings.lookup.get(5863), Strings.lookup.get(5864), Strings.lookup.get(5865), Strings.lookup.get(5866), Strings.lookup.get(5867), Strings.lookup.get(5852), Strings.lookup.get(5853)};
   /**
    * Encoding for pending bytes until a decoded ECI value replaces it for the rest of that
    * decodeText call.
    */
   private static final Charset charset = StandardCharsets.ISO_8859_1;
   /**
    * Symbol being decoded, written by decode and read by extractBits and correctBits, so one
    * instance handles one decode at a time.
    */
   private DetectedSymbol detectorResult;

   /**
    * Packs bits eight at a time, most significant first; readByte zero-pads a final partial group
    * on the right, so 12 bits give 2 bytes.
    */
   static byte[] bitsToBytes(boolean[] bits) {
      int byteCount = (bits.length + 7) / 8;
      byte[] bytes = new byte[byteCount];

      for(int i = 0; i < byteCount; ++i) {
         bytes[i] = readByte(bits, i * 8);
      }

      return bytes;
   }

   /**
    * Turns the raw layer bits into data bits plus the share of codewords spent on error
    * correction.
    */
   private AztecDecoder.RawBitsResult correctBits(boolean[] rawBits) {
      try {
         GenericGF field;
         int codewordSize;
         // Field and codeword width grow with layer count: up to 2 layers use 6-bit codewords, up
         // to 8 use 8-bit, up to 22 use 10-bit, and more use 12-bit.
         if (this.detectorResult.getLayerCount() <= 2) {
            field = GenericGF.AZTEC_DATA_6;
            codewordSize = 6;
         } else {
            int layers = this.detectorResult.getLayerCount();
            codewordSize = 8;
            if (layers <= 8) {
               field = GenericGF.AZTEC_DATA_8;
            } else if (this.detectorResult.getLayerCount() <= 22) {
               field = GenericGF.AZTEC_DATA_10;
               codewordSize = 10;
            } else {
               field = GenericGF.AZTEC_DATA_12;
               codewordSize = 12;
            }
         }

         int dataBlocks = this.detectorResult.getDataBlockCount();
         int codewordCount = rawBits.length / codewordSize;
         // Fewer whole codewords than declared data blocks cannot hold the data, so the symbol is
         // rejected as a format error.
         if (codewordCount < dataBlocks) {
            throw FormatException.getFormatInstance();
         }

         // Remainder bits that do not fill a codeword sit at the start and are skipped; e.g. a
         // compact 1-layer symbol has 104 bits, giving 17 six-bit codewords and an offset of 2.
         int offset = rawBits.length % codewordSize;
         int[] codewords = new int[codewordCount];

         for(int i = 0; i < codewordCount; ++i) {
            codewords[i] = readBits(rawBits, offset, codewordSize);
            offset += codewordSize;
         }

         int eccCount;
         int limit;
         int allOnes;
         try {
            ReedSolomonDecoder corrector = new ReedSolomonDecoder(field);
            // Every codeword after the first dataBlocks is a check codeword; the decoder corrects
            // the array in place, or throws when there are too many errors.
            eccCount = codewordCount - dataBlocks;
            corrector.decode(codewords, eccCount);
            // limit is 2^codewordSize, e.g. 64 for 6-bit codewords, which makes allOnes 63 and the
            // stuffed values 1 and 62.
            limit = 1 << codewordSize;
            allOnes = limit - 1;
         } catch (ReedSolomonException e) {
            throw FormatException.getFormatInstance(e);
         }

         // A first pass counts stuffed codewords so the output can be sized exactly; a data
         // codeword of all zeros or all ones is invalid.
         int stuffedBits = 0;
         for(int i = 0; i < dataBlocks; ++i) {
            int codeword = codewords[i];
            if (codeword == 0 || codeword == allOnes) {
               throw FormatException.getFormatInstance();
            }

            if (codeword == 1 || codeword == limit - 2) {
               ++stuffedBits;
            }
         }

         // Each stuffed codeword gives one bit fewer than a normal one; e.g. 3 six-bit data blocks
         // with one stuffed give 17 bits.
         boolean[] corrected = new boolean[dataBlocks * codewordSize - stuffedBits];
         int position = 0;

         for(int i = 0; i < dataBlocks; ++i) {
            int codeword = codewords[i];
            // Codewords 1 and limit - 2 are stuffed; the fill value is codeword > 1, so 1 expands
            // to codewordSize - 1 false bits and limit - 2 to as many true bits, e.g. 62 becomes
            // five true bits for 6-bit codewords.
            if (codeword != 1 && codeword != limit - 2) {
               // Normal codewords are written most significant bit first.
               for(int bit = codewordSize - 1; bit >= 0; --bit) {
                  corrected[position++] = (codeword & 1 << bit) != 0;
               }
            } else {
               // a stuffed codeword stands for codewordSize - 1 copies of the same bit
               Arrays.fill(corrected, position, position + codewordSize - 1, codeword > 1);
               position += codewordSize - 1;
            }
         }

         // Percent is truncated: 10 check codewords out of 17 give 58.
         return new AztecDecoder.RawBitsResult(corrected, eccCount * 100 / codewordCount);
      } catch (Throwable thrown) {
         // Lets the checked FormatException leave without a throws clause.
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Reads data layers from outermost to innermost into rawBits, two modules deep on each side.
    */
   private boolean[] extractBits(BitMatrix matrix) {
      boolean compact = this.detectorResult.isCompact();
      int layers = this.detectorResult.getLayerCount();
      // Side length in data modules is 11 plus 4 per layer for compact symbols and 14 plus 4 per
      // layer otherwise; a compact single layer gives 15.
      int matrixSize = (compact ? 11 : 14) + layers * 4;
      int[] alignmentMap = new int[matrixSize];
      // Capacity equals exactly the number of bits the layer loop below writes.
      boolean[] rawBits = new boolean[getCapacity(layers, compact)];
      if (compact) {
         for(int i = 0; i < matrixSize; ++i) {
            // Compact symbols have no reference lines, so logical and matrix positions match.
            alignmentMap[i] = i;
         }
      } else {
         // skip the reference grid lines that full symbols have every 16 modules
         int origCenter = matrixSize / 2;
         int center = (matrixSize + 1 + (origCenter - 1) / 15 * 2) / 2;

         for(int i = 0; i < origCenter; ++i) {
            int newOffset = i / 15 + i;
            alignmentMap[origCenter - i - 1] = center - newOffset - 1;
            alignmentMap[origCenter + i] = newOffset + center + 1;
         }
      }

      int rowOffset = 0;

      for(int layer = 0; layer < layers; ++layer) {
         // Each layer's side is 4 modules shorter than the one outside it; a 2-layer compact
         // symbol reads sides of 17 and then 13.
         int rowSize = (layers - layer) * 4 + (compact ? 9 : 12);
         int low = layer * 2;
         int high = matrixSize - 1 - low;

         for(int j = 0; j < rowSize; ++j) {
            int columnOffset = j * 2;

            for(int k = 0; k < 2; ++k) {
               // The four statements read the four sides in turn, each as rowSize pairs of
               // modules, and fill consecutive quarters of this layer's rowSize * 8 bits; k steps
               // across the layer's two-module depth.
               rawBits[rowOffset + columnOffset + k] = matrix.get(alignmentMap[low + k], alignmentMap[low + j]);
               rawBits[rowSize * 2 + rowOffset + columnOffset + k] = matrix.get(alignmentMap[low + j], alignmentMap[high - k]);
               rawBits[rowSize * 4 + rowOffset + columnOffset + k] = matrix.get(alignmentMap[high - k], alignmentMap[high - j]);
               rawBits[rowSize * 6 + rowOffset + columnOffset + k] = matrix.get(alignmentMap[high - j], alignmentMap[low + k]);
            }
         }

         // Summed over all layers this equals getCapacity, so every rawBits slot is written
         // exactly once.
         rowOffset += rowSize * 8;
      }

      return rawBits;
   }

   /**
    * Returns the table string for a code in the given mode; codes come from 5- or 4-bit reads and
    * so stay within the 32- or 16-entry tables, and BINARY, which has no table, falls to the
    * default branch.
    */
   private static String lookup(AztecDecoder.Mode mode, int code) {
      switch(mode) {
      case UPPER:
         return upperTable[code];
      case LOWER:
         return lowerTable[code];
      case MIXED:
         return mixedTable[code];
      case PUNCT:
         return punctTable[code];
      case DIGIT:
         return digitTable[code];
      default:
         throw new IllegalStateException(Strings.lookup.get(5868));
      }
   }

   /**
    * Reads the corrected bits as a sequence of mode-dependent codes. shiftMode is the mode for the
    * next code and latchMode the mode to return to. Bytes collect in pending and are decoded with
    * the current encoding only at an ECI step and at the end, so binary-run bytes and table
    * entries are decoded together.
    */
   private static String decodeText(boolean[] bits) {
      try {
         int length = bits.length;
         AztecDecoder.Mode shiftMode = AztecDecoder.Mode.UPPER;
         StringBuilder result = new StringBuilder((bits.length - 5) / 4);
         ByteArrayOutputStream pending = new ByteArrayOutputStream();
         Charset encoding = charset;
         int index = 0;
         AztecDecoder.Mode latchMode = shiftMode;

         // Each step stops quietly when too few bits remain for its next field, keeping the text
         // decoded so far.
         while(index < length) {
            if (shiftMode == AztecDecoder.Mode.BINARY) {
               if (length - index < 5) {
                  break;
               }

               // A binary run starts with a 5-bit byte count; zero means an 11-bit count follows,
               // offset by 31, so an extended value of 10 gives 41 bytes.
               int count = readBits(bits, index, 5);
               int position = index + 5;
               if (count == 0) {
                  if (length - position < 11) {
                     break;
                  }

                  count = readBits(bits, position, 11) + 31;
                  // Skips both the 5-bit and the 11-bit count fields.
                  position = index + 16;
               }

               int read = 0;
               while(true) {
                  if (read >= count) {
                     index = position;
                     break;
                  }

                  if (length - position < 8) {
                     // Running out of bits mid-run keeps the bytes read so far and ends the outer
                     // loop.
                     index = length;
                     break;
                  }

                  pending.write((byte)readBits(bits, position, 8));
                  position += 8;
                  ++read;
               }
            } else {
               int size;
               if (shiftMode == AztecDecoder.Mode.DIGIT) {
                  size = 4;
               } else {
                  size = 5;
               }

               if (length - index < size) {
                  break;
               }

               int code = readBits(bits, index, size);
               index += size;
               String entry = lookup(shiftMode, code);
               // One particular table entry introduces a 3-bit count: 0 adds a group separator
               // character, 7 is invalid, and 1 to 6 give that many 4-bit digits forming an ECI
               // value.
               if (Strings.lookup.get(5869).equals(entry)) {
                  if (length - index < 3) {
                     break;
                  }

                  int digitCount = readBits(bits, index, 3);
                  index += 3;
                  try {
                     // Pending bytes are flushed with the old encoding before any switch, so they
                     // are not decoded with the new one.
                     result.append(pending.toString(encoding.name()));
                  } catch (UnsupportedEncodingException e) {
                     throw new IllegalStateException(e);
                  }

                  pending.reset();
                  if (digitCount != 0) {
                     if (digitCount == 7) {
                        throw FormatException.getFormatInstance();
                     }

                     // If fewer than digitCount * 4 bits remain, the digits are not consumed and
                     // the encoding is unchanged.
                     if (length - index >= digitCount * 4) {
                        int eci = 0;
                        while(digitCount > 0) {
                           int digit = readBits(bits, index, 4);
                           index += 4;
                           // Digit codes 2 to 11 stand for 0 to 9; codes 3 then 8 give ECI (3 - 2)
                           // * 10 + (8 - 2) = 16.
                           if (digit < 2 || digit > 11) {
                              throw FormatException.getFormatInstance();
                           }

                           eci = eci * 10 + (digit - 2);
                           --digitCount;
                        }

                        CharacterSetECI eciCharset = CharacterSetECI.getCharacterSetECIByValue(eci);
                        // An ECI value with no known character set is a format error.
                        if (eciCharset == null) {
                           throw FormatException.getFormatInstance();
                        }

                        encoding = eciCharset.getCharset();
                     }
                  } else {
                     result.append('\u001d');
                  }
               } else if (entry.startsWith(Strings.lookup.get(5870))) {
                  // Entries starting with this prefix name a target mode by the letter at index 5;
                  // an 'L' at index 6 latches into it, and any other letter applies it as a shift.
                  latchMode = modeForChar(entry.charAt(5));
                  if (entry.charAt(6) != 'L') {
                     // a shift applies to the next code only, then the previous mode returns
                     AztecDecoder.Mode next = latchMode;
                     // continue skips the reset at the loop's end, so the shifted mode lasts one
                     // iteration before latchMode restores the old one.
                     latchMode = shiftMode;
                     shiftMode = next;
                     continue;
                  }
               } else {
                  // Ordinary entries add their characters to pending as ASCII bytes.
                  byte[] ascii = entry.getBytes(StandardCharsets.US_ASCII);
                  pending.write(ascii, 0, ascii.length);
               }
            }

            // After a latch this keeps the new mode; after a shifted code or a binary run it
            // restores the mode held before the shift.
            shiftMode = latchMode;
         }

         StringBuilder text;
         try {
            text = result.append(pending.toString(encoding.name()));
         } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
         }

         return text.toString();
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Maps the letters B, D, L, M and P to their modes; any other character gives UPPER.
    */
   private static AztecDecoder.Mode modeForChar(char c) {
      switch(c) {
      case 66:
         return AztecDecoder.Mode.BINARY;
      case 68:
         return AztecDecoder.Mode.DIGIT;
      case 76:
         return AztecDecoder.Mode.LOWER;
      case 77:
         return AztecDecoder.Mode.MIXED;
      case 80:
         return AztecDecoder.Mode.PUNCT;
      default:
         return AztecDecoder.Mode.UPPER;
      }
   }

   /**
    * When fewer than 8 bits remain, they are left-aligned and zero-filled: bits 101 become
    * 10100000, which is -96 as a byte.
    */
   private static byte readByte(boolean[] bits, int start) {
      int remaining = bits.length - start;
      byte value;
      if (remaining >= 8) {
         value = (byte)readBits(bits, start, 8);
      } else {
         value = (byte)(readBits(bits, start, remaining) << 8 - remaining);
      }

      return value;
   }

   /**
    * Reads count bits from start, most significant first: bits 1, 0, 1 give 5, and count 0 gives
    * 0.
    */
   private static int readBits(boolean[] bits, int start, int count) {
      int value = 0;

      for(int i = start; i < start + count; ++i) {
         value <<= 1;
         if (bits[i]) {
            value |= 1;
         }
      }

      return value;
   }

   /**
    * Total data bits over all layers, e.g. 104 for one compact layer and 128 for one full layer;
    * it matches what extractBits writes.
    */
   private static int getCapacity(int layers, boolean compact) {
      int base;
      if (compact) {
         base = 88;
      } else {
         base = 112;
      }

      return (layers * 16 + base) * layers;
   }

   /**
    * Runs extraction, correction, byte packing and text decoding in that order; bytes and text
    * come from the same corrected bits, and the level string is formatted from the correction
    * percent.
    */
   public DecoderResult decode(DetectedSymbol symbol) {
      this.detectorResult = symbol;
      AztecDecoder.RawBitsResult corrected = this.correctBits(this.extractBits(symbol.getBits()));
      byte[] bytes = bitsToBytes(corrected.rawBits);
      String text = decodeText(corrected.rawBits);
      String ecLevel = String.format(Strings.lookup.get(5871), corrected.percent);
      DecoderResult data = new DecoderResult(bytes, text, null, ecLevel);
      // Bit count after stuffed codewords are expanded, which need not be a multiple of 8.
      data.setNumBits(corrected.rawBits.length);
      return data;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast is unchecked, so the throwable is thrown unchanged; T is inferred as
      // RuntimeException at call sites, so callers need no throws clause and write throw
      // rethrowUnchecked(...) to end the path.
      throw (T) thrown;
   }

   /**
    * Corrected data bits paired with the percentage of codewords used for error correction.
    */
   static final class RawBitsResult {
      private final boolean[] rawBits;
      private final int percent;

      RawBitsResult(boolean[] rawBits, int percent) {
         this.rawBits = rawBits;
         this.percent = percent;
      }
   }

   /**
    * Decoding modes; BINARY has no code table and decodeText handles it directly.
    */
   private static enum Mode {
      UPPER,
      LOWER,
      MIXED,
      DIGIT,
      PUNCT,
      BINARY;
   }
}
