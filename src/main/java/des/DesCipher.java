/*
 * Turns a byte stream into 8-byte ciphertext blocks using a 16-round Feistel network keyed by a
 * 128-byte schedule built from the package name of one of the app's drawable resources.
 * encryptStream calls init, which records the direction and runs deriveKey to fill keySchedule.
 * Each block then passes through processBlock to cryptBlock, which splits it into two 32-bit
 * halves with the bit-gathering tables, mixes them through the sBox tables and writes them back
 * out with finalPermute. keySchedule and encryptMode are per-instance state, so init must come
 * before any block, and concurrent calls on one instance would share both fields.
 */
package des;

import android.content.Context;

import com.kapron.ap.evvoria.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Every table is an instance field with an array initializer, so each new DesCipher allocates its
 * own copies. Within this class only keySchedule and encryptMode change after construction:
 * deriveKey sets keySchedule and init sets encryptMode.
 */
public class DesCipher {

   /**
    * Round table XORed into the left half. cryptBlock indexes it with bits 0..5 of the rotated
    * right half XORed with schedule byte kp+0. Every schedule byte is built from the masks 0x01 to
    * 0x20, so it never exceeds 0x3f, and the XORed index always stays within the 64 entries.
    */
   private final int[] sBox1 = {
      4260096, 65536, 1077936128, 1078001920, 4194304, 1073807616, 1073807360, 1077936128,
      1073807616, 4260096, 4259840, 1073742080, 1077936384, 4194304, 0, 1073807360, 65536, 1073741824, 4194560,
      65792, 1078001920, 4259840, 1073742080, 4194560, 1073741824, 256, 65792, 1078001664, 256, 1077936384,
      1078001664, 0, 0, 1078001920, 4194560, 1073807360, 4260096, 65536, 1073742080, 4194560, 1078001664, 256,
      65792, 1077936128, 1073807616, 1073741824, 1077936128, 4259840, 1078001920, 65792, 4259840, 1077936384,
      4194304, 1073742080, 1073807360, 0, 65536, 4194304, 1077936384, 4260096, 1073741824, 1078001664, 256,
      1073807616
   };

   /**
    * Indexed with bits 4..9 of the rotated right half XORed with schedule byte kp+1. Its window
    * overlaps sBox1's by two bits, so one right-half bit can steer two lookups in the same round.
    */
   private final int[] sBox2 = {
      134352898, 0, 135168, 134348800, 134217730, 4098, 134221824, 135168, 4096, 134348802, 2,
      134221824, 131074, 134352896, 134348800, 2, 131072, 134221826, 134348802, 4096, 135170, 134217728, 0,
      131074, 134221826, 135170, 134352896, 134217730, 134217728, 131072, 4098, 134352898, 131074, 134352896,
      134221824, 135170, 134352898, 131074, 134217730, 0, 134217728, 4098, 131072, 134348802, 4096, 134217728,
      135170, 134221826, 134352896, 4096, 0, 134217730, 2, 134352898, 135168, 134348800, 134348802, 131072, 4098,
      134221824, 134221826, 2, 134348800, 135168
   };

   /**
    * deriveKey reads this table through the alias p and uses its entries as offsets when choosing
    * key byte positions. Every entry is non-negative, which keeps that position sum from going
    * negative.
    */
   private final int[] sBox3 = {
      545259520, 8421408, 32, 545259552, 536903680, 8388608, 545259552, 32800, 8388640, 32768,
      8421376, 536870912, 545292320, 536870944, 536870912, 545292288, 0, 536903680, 8421408, 32, 536870944,
      545292320, 32768, 545259520, 545292288, 8388640, 536903712, 8421376, 32800, 0, 8388608, 536903712, 8421408,
      32, 536870912, 32768, 536870944, 536903680, 8421376, 545259552, 0, 8421408, 32800, 545292288, 536903680,
      8388608, 545292320, 536870912, 536903712, 545259520, 8388608, 545292320, 32768, 8388640, 545259552, 32800,
      8388640, 0, 545292288, 536870944, 545259520, 536903712, 32, 8421376
   };

   /**
    * Indexed with bits 12..17 of the rotated right half XORed with schedule byte kp+3.
    */
   private final int[] sBox4 = {
      524801, 33554944, 1, 34079233, 0, 34078720, 33554945, 524289, 34079232, 33554433, 33554432,
      513, 33554433, 524801, 524288, 33554432, 34078721, 524800, 512, 1, 524800, 33554945, 34078720, 512, 513, 0,
      524289, 34079232, 33554944, 34078721, 34079233, 524288, 34078721, 513, 524288, 33554433, 524800, 33554944,
      1, 34078720, 33554945, 0, 512, 524289, 0, 34078721, 34079232, 512, 33554432, 34079233, 524801, 524288,
      34079233, 1, 33554944, 524801, 524289, 524800, 34078720, 33554945, 513, 33554432, 33554433, 34079232
   };

   /**
    * deriveKey reads this table through the alias q alongside sBox3. All entries are non-negative
    * and small enough that i*7 plus one entry from each of the two tables stays far below
    * Integer.MAX_VALUE.
    */
   private final int[] sBox5 = {
      16777216, 8192, 128, 16785540, 16785412, 16777344, 8324, 16785408, 8192, 4, 16777220, 8320,
      16777348, 16785412, 16785536, 0, 8320, 16777216, 8196, 132, 16777344, 8324, 0, 16777220, 4, 16777348,
      16785540, 8196, 16785408, 128, 132, 16785536, 16785536, 16777348, 8196, 16785408, 8192, 4, 16777220,
      16777344, 16777216, 8320, 16785540, 0, 8324, 16777216, 128, 8196, 16777348, 128, 0, 16785540, 16785412,
      16785536, 132, 8192, 8320, 16785412, 16777344, 132, 4, 8324, 16785408, 16777220
   };

   /**
    * Indexed with bits 20..25 of the rotated right half XORed with schedule byte kp+5.
    */
   private final int[] sBox6 = {
      268435464, 262152, 0, 268698624, 262152, 1024, 268436488, 262144, 1032, 268698632, 263168,
      268435456, 268436480, 268435464, 268697600, 263176, 262144, 268436488, 268697608, 0, 1024, 8, 268698624,
      268697608, 268698632, 268697600, 268435456, 1032, 8, 263168, 263176, 268436480, 1032, 268435456, 268436480,
      263176, 268698624, 262152, 0, 268436480, 268435456, 1024, 268697608, 262144, 262152, 268698632, 263168, 8,
      268698632, 263168, 262144, 268436488, 268435464, 268697600, 263176, 0, 1024, 268435464, 268436488,
      268698624, 268697600, 1032, 8, 268697608
   };

   /**
    * Indexed with bits 24..29 of the rotated right half XORed with schedule byte kp+6. Entries
    * with the sign bit set are negative ints; that does not matter here because they are only ever
    * XORed, never compared or shifted.
    */
   private final int[] sBox7 = {
      2048, 64, 2097216, -2145386496, -2145384384, -2147481600, 2112, 0, 2097152, -2145386432,
      -2147483584, 2099200, Integer.MIN_VALUE, 2099264, 2099200, -2147483584, -2145386432, 2048, -2147481600,
      -2145384384, 0, 2097216, -2145386496, 2112, -2145384448, -2147481536, 2099264, Integer.MIN_VALUE,
      -2147481536, -2145384448, 64, 2097152, -2147481536, 2099200, -2145384448, -2147483584, 2048, 64, 2097152,
      -2145384448, -2145386432, -2147481536, 2112, 0, 64, -2145386496, Integer.MIN_VALUE, 2097216, 0, -2145386432,
      2097216, 2112, -2147483584, 2048, -2145384384, 2097152, 2099264, Integer.MIN_VALUE, -2147481600,
      -2145384384, -2145386496, 2099264, 2099200, -2147481600
   };

   /**
    * Indexed differently from the others. The top bit of its 6-bit index is bit 0 of the unrotated
    * right half, and the low five bits are right-half bits 27..31, so the window wraps around the
    * word. The result is XORed with schedule byte kp+7.
    */
   private final int[] sBox8 = {
      68157456, 68173824, 16400, 0, 67125248, 1048592, 68157440, 68173840, 16, 67108864, 1064960,
      16400, 1064976, 67125264, 67108880, 68157440, 16384, 1064976, 1048592, 67125248, 68173840, 67108880, 0,
      1064960, 67108864, 1048576, 67125264, 68157456, 1048576, 16384, 68173824, 16, 1048576, 16384, 67108880,
      68173840, 16400, 67108864, 0, 1064960, 68157456, 67125264, 67125248, 1048592, 68173824, 16, 1048592,
      67125248, 68173840, 1048576, 68157440, 67108880, 1064960, 16400, 67125264, 68157440, 16, 68173824, 1064976,
      0, 67108864, 68157456, 16384, 1064976
   };

   /**
    * finalPermute uses the odd-numbered tables 1 to 15 for its high word and the even-numbered
    * tables 2 to 16 for its low word; each pair holds identical contents. Here index bit 0 sets
    * 0x40000000, bit 1 sets 0x00400000, bit 2 sets 0x00004000 and bit 3 sets 0x00000040. One
    * nibble therefore places one bit at position 6 in each of the four bytes of the word.
    */
   private final int[] permTable1 = {	
      0x00000000, 0x40000000, 0x00400000, 0x40400000,
      0x00004000, 0x40004000, 0x00404000, 0x40404000,
      0x00000040, 0x40000040, 0x00400040, 0x40400040,
      0x00004040, 0x40004040, 0x00404040, 0x40404040 	
   };

   /**
    * Same mapping as permTable1, applied to bits 4..7 of finalPermute's first argument when
    * building the low word.
    */
   private final int[] permTable2 = {	
      0x00000000, 0x40000000, 0x00400000, 0x40400000,
      0x00004000, 0x40004000, 0x00404000, 0x40404000,
      0x00000040, 0x40000040, 0x00400040, 0x40400040,
      0x00004040, 0x40004040, 0x00404040, 0x40404040 	
   };

   /**
    * Places nibble bits at position 4 of each byte. It is fed bits 8..11 of the first argument for
    * the high word.
    */
   private final int[] permTable3 = {	
      0x00000000, 0x10000000, 0x00100000, 0x10100000, 
      0x00001000, 0x10001000, 0x00101000, 0x10101000, 
      0x00000010, 0x10000010, 0x00100010, 0x10100010, 
      0x00001010, 0x10001010, 0x00101010, 0x10101010 	
   };

   /**
    * Position-4 counterpart for the low word, fed bits 12..15 of the first argument.
    */
   private final int[] permTable4 = {	
      0x00000000, 0x10000000, 0x00100000, 0x10100000,
      0x00001000, 0x10001000, 0x00101000, 0x10101000,
      0x00000010, 0x10000010, 0x00100010, 0x10100010,
      0x00001010, 0x10001010, 0x00101010, 0x10101010	
   };

   /**
    * Position 2 in each byte, fed bits 16..19 of the first argument for the high word.
    */
   private final int[] permTable5 = {	
      0x00000000, 0x04000000, 0x00040000, 0x04040000,
      0x00000400, 0x04000400, 0x00040400, 0x04040400,
      0x00000004, 0x04000004, 0x00040004, 0x04040004,
      0x00000404, 0x04000404, 0x00040404, 0x04040404	
   };

   /**
    * Position 2 for the low word, fed bits 20..23 of the first argument.
    */
   private final int[] permTable6 = {	
      0x00000000, 0x04000000, 0x00040000, 0x04040000,
      0x00000400, 0x04000400, 0x00040400, 0x04040400,
      0x00000004, 0x04000004, 0x00040004, 0x04040004,
      0x00000404, 0x04000404, 0x00040404, 0x04040404	
   };

   /**
    * Position 0 in each byte, fed bits 24..27 of the first argument. Together with tables 1, 3 and
    * 5 this fills the even bit positions of every high-word byte from the first argument.
    */
   private final int[] permTable7 = {	
      0x00000000, 0x01000000, 0x00010000, 0x01010000,
      0x00000100, 0x01000100, 0x00010100, 0x01010100,
      0x00000001, 0x01000001, 0x00010001, 0x01010001,
      0x00000101, 0x01000101, 0x00010101, 0x01010101	
   };

   /**
    * Position 0 for the low word, fed bits 28..31 of the first argument. The & 0x0f after >> 28
    * removes the ones that sign extension shifts in for a negative half.
    */
   private final int[] permTable8 = {	
      0x00000000, 0x01000000, 0x00010000, 0x01010000,
      0x00000100, 0x01000100, 0x00010100, 0x01010100,
      0x00000001, 0x01000001, 0x00010001, 0x01010001,
      0x00000101, 0x01000101, 0x00010101, 0x01010101	
   };

   /**
    * Position 7 in each byte, fed bits 0..3 of finalPermute's second argument. Tables 9, 11, 13
    * and 15 supply only odd bit positions, so the two arguments never set the same bit and a plain
    * OR combines them.
    */
   private final int[] permTable9 = {	
      0x00000000, 0x80000000, 0x00800000, 0x80800000,
      0x00008000, 0x80008000, 0x00808000, 0x80808000,
      0x00000080, 0x80000080, 0x00800080, 0x80800080,
      0x00008080, 0x80008080, 0x00808080, 0x80808080	
   };

   /**
    * Position 7 for the low word, fed bits 4..7 of the second argument.
    */
   private final int[] permTable10 = {	
      0x00000000, 0x80000000, 0x00800000, 0x80800000,
      0x00008000, 0x80008000, 0x00808000, 0x80808000,
      0x00000080, 0x80000080, 0x00800080, 0x80800080,
      0x00008080, 0x80008080, 0x00808080, 0x80808080	
   };

   /**
    * Position 5, fed bits 8..11 of the second argument for the high word.
    */
   private final int[] permTable11 = {	
      0x00000000, 0x20000000, 0x00200000, 0x20200000,
      0x00002000, 0x20002000, 0x00202000, 0x20202000,
      0x00000020, 0x20000020, 0x00200020, 0x20200020,
      0x00002020, 0x20002020, 0x00202020, 0x20202020 	
   };

   /**
    * Position 5 for the low word, fed bits 12..15 of the second argument.
    */
   private final int[] permTable12 = {	
      0x00000000, 0x20000000, 0x00200000, 0x20200000,
      0x00002000, 0x20002000, 0x00202000, 0x20202000,
      0x00000020, 0x20000020, 0x00200020, 0x20200020,
      0x00002020, 0x20002020, 0x00202020, 0x20202020 	
   };

   /**
    * Position 3, fed bits 16..19 of the second argument for the high word.
    */
   private final int[] permTable13 = {	
      0x00000000, 0x08000000, 0x00080000, 0x08080000,
      0x00000800, 0x08000800, 0x00080800, 0x08080800,
      0x00000008, 0x08000008, 0x00080008, 0x08080008, 
      0x00000808, 0x08000808, 0x00080808, 0x08080808	
   };

   /**
    * Position 3 for the low word, fed bits 20..23 of the second argument.
    */
   private final int[] permTable14 = {	
      0x00000000, 0x08000000, 0x00080000, 0x08080000, 
      0x00000800, 0x08000800, 0x00080800, 0x08080800, 
      0x00000008, 0x08000008, 0x00080008, 0x08080008,
      0x00000808, 0x08000808, 0x00080808, 0x08080808	
   };

   /**
    * Position 1, fed bits 24..27 of the second argument for the high word.
    */
   private final int[] permTable15 = {	
      0x00000000, 0x02000000, 0x00020000, 0x02020000,
      0x00000200, 0x02000200, 0x00020200, 0x02020200,
      0x00000002, 0x02000002, 0x00020002, 0x02020002,
      0x00000202, 0x02000202, 0x00020202, 0x02020202 	
   };

   /**
    * Position 1 for the low word, fed bits 28..31 of the second argument.
    */
   private final int[] permTable16 = {	
      0x00000000, 0x02000000, 0x00020000, 0x02020000,
      0x00000200, 0x02000200, 0x00020200, 0x02020200,
      0x00000002, 0x02000002, 0x00020002, 0x02020002,
      0x00000202, 0x02000202, 0x00020202, 0x02020202	
   };

   /**
    * Tables 17 to 44 and bitTable1 to 4 serve the initial split. Their entries repeat so that only
    * two index bits matter. In this table bit 0 sets 0x00008000 and bit 2 sets 0x00000080, while
    * bits 1 and 3 change nothing. initialPermuteLeft feeds it the high nibble of the first input
    * byte, so input bits 4 and 6 land at bit 7 of the two low bytes of the left word.
    */
   private final int[] permTable17 = {	
      0x00000000, 0x00008000, 0x00000000, 0x00008000, 
      0x00000080, 0x00008080, 0x00000080, 0x00008080, 
      0x00000000, 0x00008000, 0x00000000, 0x00008000, 
      0x00000080, 0x00008080, 0x00000080, 0x00008080	
   };

   /**
    * Companion to permTable17 that reads index bits 1 and 3 instead: index 2 sets 0x8000 and index
    * 8 sets 0x80. initialPermuteRight uses it so that input bits 5 and 7 of the first byte reach
    * the right word.
    */
   private final int[] permTable18 = {	
      0x00000000, 0x00000000, 0x00008000, 0x00008000, 
      0x00000000, 0x00000000, 0x00008000, 0x00008000, 
      0x00000080, 0x00000080, 0x00008080, 0x00008080, 
      0x00000080, 0x00000080, 0x00008080, 0x00008080	
   };

   /**
    * Low nibble of the first byte, for the left word: index bit 0 sets 0x80000000 and bit 2 sets
    * 0x00800000, so input bits 0 and 2 fill bit 7 of the two high bytes. Example: a first byte of
    * 0x55 gives 0x80800000 here and 0x00008080 from permTable17, so the left word starts as
    * 0x80808080 while the right word gets nothing from that byte.
    */
   private final int[] permTable19 = {	
      0x00000000, 0x80000000, 0x00000000, 0x80000000,
      0x00800000, 0x80800000, 0x00800000, 0x80800000,
      0x00000000, 0x80000000, 0x00000000, 0x80000000,
      0x00800000, 0x80800000, 0x00800000, 0x80800000	
   };

   /**
    * Right-word companion of permTable19: input bits 1 and 3 of the first byte go to 0x80000000
    * and 0x00800000.
    */
   private final int[] permTable20 = {	
      0x00000000, 0x00000000, 0x80000000, 0x80000000,
      0x00000000, 0x00000000, 0x80000000, 0x80000000,
      0x00800000, 0x00800000, 0x80800000, 0x80800000,
      0x00800000, 0x00800000, 0x80800000, 0x80800000	
   };

   /**
    * Left word, high nibble of the second input byte: input bits 4 and 6 set 0x4000 and 0x40, one
    * position below the first byte's bits. Each later group of four tables repeats this layout one
    * bit lower: left high nibble, right high nibble, left low nibble, right low nibble.
    */
   private final int[] permTable21 = {	
      0x00000000, 0x00004000, 0x00000000, 0x00004000,
      0x00000040, 0x00004040, 0x00000040, 0x00004040,
      0x00000000, 0x00004000, 0x00000000, 0x00004000, 
      0x00000040, 0x00004040, 0x00000040, 0x00004040	
   };

   /**
    * Right word, high nibble of the second byte: index bits 1 and 3 (input bits 5 and 7) set
    * 0x4000 and 0x40.
    */
   private final int[] permTable22 = {	
      0x00000000, 0x00000000, 0x00004000, 0x00004000, 
      0x00000000, 0x00000000, 0x00004000, 0x00004000, 
      0x00000040, 0x00000040, 0x00004040, 0x00004040,
      0x00000040, 0x00000040, 0x00004040, 0x00004040	
   };

   /**
    * Left word, low nibble of the second byte: input bits 0 and 2 set 0x40000000 and 0x00400000.
    */
   private final int[] permTable23 = {	
      0x00000000, 0x40000000, 0x00000000, 0x40000000, 
      0x00400000, 0x40400000, 0x00400000, 0x40400000, 
      0x00000000, 0x40000000, 0x00000000, 0x40000000, 
      0x00400000, 0x40400000, 0x00400000, 0x40400000	
   };

   /**
    * Right word, low nibble of the second byte: input bits 1 and 3 set 0x40000000 and 0x00400000.
    */
   private final int[] permTable24 = {	
      0x00000000, 0x00000000, 0x40000000, 0x40000000, 
      0x00000000, 0x00000000, 0x40000000, 0x40000000, 
      0x00400000, 0x00400000, 0x40400000, 0x40400000, 
      0x00400000, 0x00400000, 0x40400000, 0x40400000	
   };

   /**
    * Left word, high nibble of the third byte: input bits 4 and 6 set 0x2000 and 0x20.
    */
   private final int[] permTable25 = {	
      0x00000000, 0x00002000, 0x00000000, 0x00002000,
      0x00000020, 0x00002020, 0x00000020, 0x00002020, 
      0x00000000, 0x00002000, 0x00000000, 0x00002000,
      0x00000020, 0x00002020, 0x00000020, 0x00002020 	
   };

   /**
    * Right word, high nibble of the third byte: input bits 5 and 7 set 0x2000 and 0x20.
    */
   private final int[] permTable26 = {	
      0x00000000, 0x00000000, 0x00002000, 0x00002000,
      0x00000000, 0x00000000, 0x00002000, 0x00002000,
      0x00000020, 0x00000020, 0x00002020, 0x00002020,
      0x00000020, 0x00000020, 0x00002020, 0x00002020	
   };

   /**
    * Left word, low nibble of the third byte: input bits 0 and 2 set 0x20000000 and 0x00200000.
    */
   private final int[] permTable27 = {	
      0x00000000, 0x20000000, 0x00000000, 0x20000000,
      0x00200000, 0x20200000, 0x00200000, 0x20200000,
      0x00000000, 0x20000000, 0x00000000, 0x20000000,
      0x00200000, 0x20200000, 0x00200000, 0x20200000	
   };

   /**
    * Right word, low nibble of the third byte: input bits 1 and 3 set the same two positions.
    */
   private final int[] permTable28 = {	
      0x00000000, 0x00000000, 0x20000000, 0x20000000,
      0x00000000, 0x00000000, 0x20000000, 0x20000000,
      0x00200000, 0x00200000, 0x20200000, 0x20200000,
      0x00200000, 0x00200000, 0x20200000, 0x20200000	
   };

   /**
    * Left word, high nibble of the fourth byte: input bits 4 and 6 set 0x1000 and 0x10.
    */
   private final int[] permTable29 = {	
      0x00000000, 0x00001000, 0x00000000, 0x00001000, 
      0x00000010, 0x00001010, 0x00000010, 0x00001010, 
      0x00000000, 0x00001000, 0x00000000, 0x00001000, 
      0x00000010, 0x00001010, 0x00000010, 0x00001010 	
   };

   /**
    * Right word, high nibble of the fourth byte, reading input bits 5 and 7.
    */
   private final int[] permTable30 = {	
      0x00000000, 0x00000000, 0x00001000, 0x00001000, 
      0x00000000, 0x00000000, 0x00001000, 0x00001000, 
      0x00000010, 0x00000010, 0x00001010, 0x00001010, 
      0x00000010, 0x00000010, 0x00001010, 0x00001010 	
   };

   /**
    * Left word, low nibble of the fourth byte: 0x10000000 and 0x00100000.
    */
   private final int[] permTable31 = {	
      0x00000000, 0x10000000, 0x00000000, 0x10000000,
      0x00100000, 0x10100000, 0x00100000, 0x10100000,
      0x00000000, 0x10000000, 0x00000000, 0x10000000,
      0x00100000, 0x10100000, 0x00100000, 0x10100000	
   };

   /**
    * Right word, low nibble of the fourth byte, reading input bits 1 and 3.
    */
   private final int[] permTable32 = {	
      0x00000000, 0x00000000, 0x10000000, 0x10000000,
      0x00000000, 0x00000000, 0x10000000, 0x10000000,
      0x00100000, 0x00100000, 0x10100000, 0x10100000, 
      0x00100000, 0x00100000, 0x10100000, 0x10100000	
   };

   /**
    * Left word, high nibble of the fifth byte: input bits 4 and 6 set 0x800 and 0x08.
    */
   private final int[] permTable33 = {	
      0x00000000, 0x00000800, 0x00000000, 0x00000800, 
      0x00000008, 0x00000808, 0x00000008, 0x00000808, 
      0x00000000, 0x00000800, 0x00000000, 0x00000800, 
      0x00000008, 0x00000808, 0x00000008, 0x00000808 	
   };

   /**
    * Right word, high nibble of the fifth byte, reading input bits 5 and 7.
    */
   private final int[] permTable34 = {	
      0x00000000, 0x00000000, 0x00000800, 0x00000800, 
      0x00000000, 0x00000000, 0x00000800, 0x00000800,
      0x00000008, 0x00000008, 0x00000808, 0x00000808,
      0x00000008, 0x00000008, 0x00000808, 0x00000808 	
   };

   /**
    * Left word, low nibble of the fifth byte: 0x08000000 and 0x00080000.
    */
   private final int[] permTable35 = {	
      0x00000000, 0x08000000, 0x00000000, 0x08000000, 
      0x00080000, 0x08080000, 0x00080000, 0x08080000, 
      0x00000000, 0x08000000, 0x00000000, 0x08000000, 
      0x00080000, 0x08080000, 0x00080000, 0x08080000	
   };

   /**
    * Right word, low nibble of the fifth byte, reading input bits 1 and 3.
    */
   private final int[] permTable36 = {	
      0x00000000, 0x00000000, 0x08000000, 0x08000000, 
      0x00000000, 0x00000000, 0x08000000, 0x08000000, 
      0x00080000, 0x00080000, 0x08080000, 0x08080000, 
      0x00080000, 0x00080000, 0x08080000, 0x08080000	
   };

   /**
    * Left word, high nibble of the sixth byte: input bits 4 and 6 set 0x400 and 0x04.
    */
   private final int[] permTable37 = {	
      0x00000000, 0x00000400, 0x00000000, 0x00000400, 
      0x00000004, 0x00000404, 0x00000004, 0x00000404,
      0x00000000, 0x00000400, 0x00000000, 0x00000400, 
      0x00000004, 0x00000404, 0x00000004, 0x00000404 	
   };

   /**
    * Right word, high nibble of the sixth byte, reading input bits 5 and 7.
    */
   private final int[] permTable38 = {	
      0x00000000, 0x00000000, 0x00000400, 0x00000400, 
      0x00000000, 0x00000000, 0x00000400, 0x00000400, 
      0x00000004, 0x00000004, 0x00000404, 0x00000404, 
      0x00000004, 0x00000004, 0x00000404, 0x00000404 	
   };

   /**
    * Left word, low nibble of the sixth byte: 0x04000000 and 0x00040000.
    */
   private final int[] permTable39 = {	
      0x00000000, 0x04000000, 0x00000000, 0x04000000,
      0x00040000, 0x04040000, 0x00040000, 0x04040000,
      0x00000000, 0x04000000, 0x00000000, 0x04000000, 
      0x00040000, 0x04040000, 0x00040000, 0x04040000	
   };

   /**
    * Right word, low nibble of the sixth byte, reading input bits 1 and 3.
    */
   private final int[] permTable40 = {	
      0x00000000, 0x00000000, 0x04000000, 0x04000000, 
      0x00000000, 0x00000000, 0x04000000, 0x04000000, 
      0x00040000, 0x00040000, 0x04040000, 0x04040000, 
      0x00040000, 0x00040000, 0x04040000, 0x04040000	
   };

   /**
    * Left word, high nibble of the seventh byte: input bits 4 and 6 set 0x200 and 0x02.
    */
   private final int[] permTable41 = {	
      0x00000000, 0x00000200, 0x00000000, 0x00000200, 
      0x00000002, 0x00000202, 0x00000002, 0x00000202, 
      0x00000000, 0x00000200, 0x00000000, 0x00000200, 
      0x00000002, 0x00000202, 0x00000002, 0x00000202 	
   };

   /**
    * Right word, high nibble of the seventh byte, reading input bits 5 and 7.
    */
   private final int[] permTable42 = {	
      0x00000000, 0x00000000, 0x00000200, 0x00000200, 
      0x00000000, 0x00000000, 0x00000200, 0x00000200, 
      0x00000002, 0x00000002, 0x00000202, 0x00000202, 
      0x00000002, 0x00000002, 0x00000202, 0x00000202 	
   };

   /**
    * Left word, low nibble of the seventh byte: 0x02000000 and 0x00020000.
    */
   private final int[] permTable43 = {	
      0x00000000, 0x02000000, 0x00000000, 0x02000000, 
      0x00020000, 0x02020000, 0x00020000, 0x02020000, 
      0x00000000, 0x02000000, 0x00000000, 0x02000000, 
      0x00020000, 0x02020000, 0x00020000, 0x02020000	
   };

   /**
    * Right word, low nibble of the seventh byte, reading input bits 1 and 3.
    */
   private final int[] permTable44 = {	
      0x00000000, 0x00000000, 0x02000000, 0x02000000, 
      0x00000000, 0x00000000, 0x02000000, 0x02000000, 
      0x00020000, 0x00020000, 0x02020000, 0x02020000, 
      0x00020000, 0x00020000, 0x02020000, 0x02020000	
   };

   /**
    * Left word, high nibble of the eighth byte, at the lowest position: input bits 4 and 6 set
    * 0x100 and 0x01. After all eight bytes, each word byte holds one bit from every input byte,
    * with input byte j at bit 7-j.
    */
   private final int[] bitTable1 = {	
      0x00000000, 0x00000100, 0x00000000, 0x00000100,
      0x00000001, 0x00000101, 0x00000001, 0x00000101, 
      0x00000000, 0x00000100, 0x00000000, 0x00000100, 
      0x00000001, 0x00000101, 0x00000001, 0x00000101 	
   };

   /**
    * Right word, high nibble of the eighth byte, reading input bits 5 and 7.
    */
   private final int[] bitTable2 = {	
      0x00000000, 0x00000000, 0x00000100, 0x00000100, 
      0x00000000, 0x00000000, 0x00000100, 0x00000100, 
      0x00000001, 0x00000001, 0x00000101, 0x00000101, 
      0x00000001, 0x00000001, 0x00000101, 0x00000101 	
   };

   /**
    * Left word, low nibble of the eighth byte: input bits 0 and 2 set 0x01000000 and 0x00010000.
    */
   private final int[] bitTable3 = {	
      0x00000000, 0x01000000, 0x00000000, 0x01000000, 
      0x00010000, 0x01010000, 0x00010000, 0x01010000, 
      0x00000000, 0x01000000, 0x00000000, 0x01000000, 
      0x00010000, 0x01010000, 0x00010000, 0x01010000 	
   };

   /**
    * Right word, low nibble of the eighth byte: input bits 1 and 3 set 0x01000000 and 0x00010000.
    */
   private final int[] bitTable4 = {	
      0x00000000, 0x00000000, 0x01000000, 0x01000000, 
      0x00000000, 0x00000000, 0x01000000, 0x01000000, 
      0x00010000, 0x00010000, 0x01010000, 0x01010000, 
      0x00010000, 0x00010000, 0x01010000, 0x01010000 	
   };
	
   /**
    * 128 round-key bytes, eight per round. It stays null until deriveKey runs, and cryptBlock
    * dereferences it without a check, so processing a block before init throws
    * NullPointerException.
    */
   byte keySchedule[]=null;
   /**
    * Chooses the direction in which cryptBlock walks the schedule. It is false until init sets it.
    */
   boolean encryptMode=false;
   /**
    * Fixed at 8. It sizes the stream buffers and feeds the schedule walk, giving a start of
    * 128-8=120 and a step of 8-16=-8 when encrypting.
    */
   int blockSize=8;

   /**
    * Gathers the even-numbered bits (0, 2, 4, 6) of in[i..i+7] into one word, where input byte j
    * contributes bit 7-j of each of the four word bytes. It requires in.length >= i+8. The & 0x0f
    * after >> 4 strips the sign extension of negative bytes, so (byte)0xF0 yields index 15 rather
    * than -1.
    */
   private int initialPermuteLeft(byte[] in, int i) {
      // Example: eight 0x01 bytes hit only the low-nibble tables at index 1, giving 0x80000000,
      // 0x40000000 and so on down to bitTable3's 0x01000000, so the result is 0xFF000000.
      return	 	
         permTable19[in[i] & 0x0f]   | permTable17[(in[i] >> 4) & 0x0f] | 	
         permTable23[in[i+1] & 0x0f] | permTable21[(in[i+1] >> 4) & 0x0f] | 	
         permTable27[in[i+2] & 0x0f] | permTable25[(in[i+2] >> 4) & 0x0f] | 	
         permTable31[in[i+3] & 0x0f] | permTable29[(in[i+3] >> 4) & 0x0f] | 	
         permTable35[in[i+4] & 0x0f] | permTable33[(in[i+4] >> 4) & 0x0f] | 	
         permTable39[in[i+5] & 0x0f] | permTable37[(in[i+5] >> 4) & 0x0f] | 	
         permTable43[in[i+6] & 0x0f] | permTable41[(in[i+6] >> 4) & 0x0f] | 	
         bitTable3[in[i+7] & 0x0f]   | bitTable1[(in[i+7] >> 4) & 0x0f];
   }

   /**
    * Same gathering for the odd-numbered bits (1, 3, 5, 7), using the tables that respond to index
    * bits 1 and 3. Together with initialPermuteLeft, every input bit lands in exactly one of the
    * two words. Example: eight 0x02 bytes give 0xFF000000 here and 0 from initialPermuteLeft.
    */
   private int initialPermuteRight(byte[] in, int i) {
      return  	
         permTable20[in[i] & 0x0f]   | permTable18[(in[i] >> 4) & 0x0f] | 	
         permTable24[in[i+1] & 0x0f] | permTable22[(in[i+1] >> 4) & 0x0f] | 	
         permTable28[in[i+2] & 0x0f] | permTable26[(in[i+2] >> 4) & 0x0f] | 	
         permTable32[in[i+3] & 0x0f] | permTable30[(in[i+3] >> 4) & 0x0f] | 	
         permTable36[in[i+4] & 0x0f] | permTable34[(in[i+4] >> 4) & 0x0f] | 	
         permTable40[in[i+5] & 0x0f] | permTable38[(in[i+5] >> 4) & 0x0f] | 	
         permTable44[in[i+6] & 0x0f] | permTable42[(in[i+6] >> 4) & 0x0f] | 	
         bitTable4[in[i+7] & 0x0f]   | bitTable2[(in[i+7] >> 4) & 0x0f];
   }

   /**
    * Recombines two 32-bit halves into eight bytes at out[i..i+7]: the first argument fills the
    * even bit positions of each output byte and the second the odd ones, one nibble at a time
    * through tables 1 to 16. It writes exactly eight bytes and never reads out.
    */
   private void finalPermute(int left, int right, byte[] out, int i) {
      // even nibbles of both halves form the high word, odd nibbles the low word
      int high =
         permTable1[left & 0x0f] |
         permTable3[(left >> 8) & 0x0f] |
         permTable5[(left >> 16) & 0x0f] |
         permTable7[(left >> 24) & 0x0f] |
         permTable9[right & 0x0f] |
         permTable11[(right >> 8) & 0x0f] |
         permTable13[(right >> 16) & 0x0f] |
         permTable15[(right >> 24) & 0x0f];
      // Odd nibbles (shifts 4, 12, 20, 28) use the even-numbered tables. Masking after each shift
      // keeps the sign bit of a negative half out of the index.
      int low =
         permTable2[(left >> 4) & 0x0f] |
         permTable4[(left >> 12) & 0x0f] |
         permTable6[(left >> 20) & 0x0f] |
         permTable8[(left >> 28) & 0x0f] |
         permTable10[(right >> 4) & 0x0f] |
         permTable12[(right >> 12) & 0x0f] |
         permTable14[(right >> 20) & 0x0f] |
         permTable16[(right >> 28) & 0x0f];

      // The low word goes to out[i..i+3] and the high word to out[i+4..i+7], least significant
      // byte first. Example: a first argument of 1 and a second of 0 set only high bit 0x40000000,
      // so out[i+7] is 0x40 and the other seven bytes are 0.
      out[i+0] =  (byte)low;
      out[i+1] =  (byte)(low >> 8);
      out[i+2] =  (byte)(low >> 16);
      out[i+3] =  (byte)(low >> 24);
      out[i+4] =  (byte)high;
      out[i+5] =  (byte)(high >> 8);
      out[i+6] =  (byte)(high >> 16);
      out[i+7] =  (byte)(high >> 24);
   }

   /**
    * Transforms one 8-byte block from in[inOffset..inOffset+7] into out[outOffset..outOffset+7].
    * All input bytes are read by the two initial calls before finalPermute writes anything, so in
    * and out may be the same array at the same offset. keySchedule must already be built by init.
    */
   void cryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
      int left = initialPermuteLeft(in, inOffset);
      int right = initialPermuteRight(in, inOffset);
      // Local alias of the schedule, read once per method call.
      byte[] val=keySchedule;		
      // Encryption starts at group 15 (kp = 120) and steps by kc = -8, reading groups 15 down to
      // 0; the other mode starts at 0 and steps by +8. Either way the 16 rounds stay inside
      // offsets 0..127 of the 128-byte schedule.
      int kp=(encryptMode)?(128-blockSize):0;
      int kc=(encryptMode)?(blockSize-16):blockSize;
      // Each round XORs a function of the right half into the left half and then swaps. The right
      // half is first rotated left by one bit; for example, 0x80000001 becomes 0x00000003, with
      // bit 31 carried round to bit 0.
      for (int round = 0; round < 16; round++, kp+=kc) {
         // right half rotated left by one bit
         int rotated = (right << 1) | ((right >> 31) & 1);
			
         // Each lookup index is a 6-bit window of the rotated word XORed with one schedule byte,
         // and the schedule byte never exceeds 0x3f. For sBox8, right = 0x80000001 gives (1 << 5)
         // | ((0xFFFFFFF0) & 0x1f) = 32 | 16 = 48 before the XOR. The & 0x1f removes the ones that
         // the arithmetic >> 27 shifts in.
         left ^= sBox1[(rotated & 0x3f) ^ val[kp+0]] ^ 	
            sBox2[((rotated >> 4) & 0x3f) ^ val[kp+1]] ^ 	
            sBox4[((rotated >> 12) & 0x3f) ^ val[kp+3]] ^ 	
            sBox6[((rotated >> 20) & 0x3f) ^ val[kp+5]] ^ 	
            sBox7[((rotated >> 24) & 0x3f) ^ val[kp+6]] ^ 	
            sBox8[(((right & 1) << 5) | ((right >> 27) & 0x1f)) ^ val[kp+7]];
         
         // Swap through a temporary: the newly mixed half becomes the right half that the next
         // round feeds into the tables.
         int xxx=left;left=right;right=xxx;
      }
      // The halves are passed in reverse order because the loop also swaps after the sixteenth
      // round; reversing them here cancels that last swap.
      finalPermute(right, left, out, outOffset);		
   }
	
   /**
    * Processes everything readable from in and writes whole 8-byte blocks to out, rebuilding the
    * schedule through init on every call. Output length is the input length rounded up to a
    * multiple of 8, and the number of zero padding bytes is not recorded, so 13 input bytes become
    * 16 output bytes. It closes out before returning but leaves in open. An IOException from
    * either stream propagates before the close.
    */
   public final void encryptStream(Context property, InputStream in,
                                   byte[] arr, OutputStream out) throws IOException {
		init(property, true);
		// Two separate 8-byte buffers are allocated per call, so nothing carries over between
		// calls.
		byte [] bin = new byte[getBlockSize()], 
				bout = new byte[getBlockSize()];
		int n, more;
		// The read blocks until at least one byte arrives or the stream ends. End of stream (-1)
		// stops the loop, so an empty input writes nothing but still closes out.
		while ((n = in.read(bin))>0) {
			// A short read is topped up; a last partial block is zero-filled, not left stale.
			while (n < bin.length && (more = in.read(bin, n, bin.length - n)) > 0) n += more;
			// Example: a final read of 5 bytes zeroes bin[5], bin[6] and bin[7]. With a full block
			// the range n..8 is empty and nothing changes.
			Arrays.fill(bin, n, bin.length, (byte) 0);
			// The direction comes from the encryptMode that init just set to true.
			processBlock(bin, 0, bout, 0);
			// Always writes all 8 bytes of bout, including the block that carries zero padding.
			out.write(bout);
		}
		// Closing out here means callers cannot append to the stream afterwards.
		out.close();
	}
	
   /**
    * The direction is not a parameter: it follows encryptMode, so init must have been called with
    * the intended mode first.
    */
   void processBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
      cryptBlock(in, inOffset, out, outOffset);
   }

   /**
    * Builds the 128-byte schedule from the package name of one drawable resource. The name's bytes
    * are mixed in place, eight of them are picked into int64, and each bit 0x80 to 0x02 of those
    * eight bytes ORs one mask into a fixed set of schedule positions. The result depends only on
    * that string, so every call with the same resources yields the same schedule.
    */
   void deriveKey(Context prop) {
      // getResourcePackageName returns the package part of the resource's full name, and throws
      // Resources.NotFoundException if the id cannot be resolved.
      String s = prop.getResources().getResourcePackageName(R.drawable.circular_progress_bar);
      // String.getBytes() uses the platform default charset, which is UTF-8 on Android, so each
      // non-ASCII character adds more than one byte.
      byte[] key= s.getBytes();
      // The eight picked key bytes; they are the only input to the bit tests below.
      byte[] int64 = new byte[8];
      // Short aliases for two round tables, used here only as sources of offsets for picking key
      // positions.
      int[] p=sBox3;
      int[] q=sBox5;
      // Slides an 8-byte window along key while a ninth byte remains (i + 8 < length) and replaces
      // key[i..i+3] with the window's even bits. Later windows reread bytes just rewritten, so the
      // result depends on running in increasing i. A 10-byte name runs i = 0 and 1; a name of 8
      // bytes or fewer skips the loop and keeps its raw bytes.
      for (int i=0;i+8<key.length;i++) {
      	int x=initialPermuteLeft(key, i);
      	// Stored big-endian: the word's top byte replaces key[i] and its low byte replaces
      	// key[i+3].
      	key[i]=(byte)(x>>>24);
      	key[i+1]=(byte)(x>>>16);
      	key[i+2]=(byte)(x>>>8);
      	key[i+3]=(byte)(x);
      }
      // Picks eight key bytes. Positions may repeat, since nothing stops two values of i from
      // producing the same k.
      for (int i=0;i<8;i++) {
         // The sum is non-negative and below 600,000,000, because both tables hold only
         // non-negative entries, so % key.length lands in 0..length-1. An empty name makes the
         // divisor zero and throws ArithmeticException. For i = 0 the tables are read at positions
         // 7 and 1; for i = 2 at (62 + 7) % 64 = 5 and (10 + 1) % 64 = 11.
         int k = (i*7+p[((0+i)*31+7)%64]+q[((i)*5+1)%64])%key.length;
         int64[i] = key[k];		
      }
        
      // This local shadows the field and starts as a fresh all-zero array, so bits from an earlier
      // call never accumulate. The field is replaced only at the end.
      byte[] keySchedule=new byte[128];
        
      // k is the signed byte widened to int, so 0x90 becomes 0xFFFFFF90. The tests below use only
      // the masks 0x80 to 0x02, which sign extension leaves intact. Bit 0x01 of each picked byte
      // is never tested, so it has no effect on the schedule.
      int k = int64[0];
      // Each set key bit ORs one mask into several schedule bytes spread over the round groups,
      // where index / 8 is the group. This bit writes 14 bytes, covering every group except 7 and
      // 14 (indices 56..63 and 112..119).
      if ((k&0x80)!=0) {
         keySchedule[0+3]|=2;
         keySchedule[0+9]|=8;
         // Byte 18 receives 0x08 here and 0x04 from the next test, which is why every write uses
         // |=. With = the later test would erase the earlier bit.
         keySchedule[0+18]|=8;
         keySchedule[0+27]|=0x20;
         keySchedule[0+33]|=0x02;
         keySchedule[0+42]|=0x10;
         keySchedule[0+48]|=0x08;
         keySchedule[0+65]|=0x10;
         keySchedule[0+74]|=0x02;
         keySchedule[0+80]|=0x02;
         keySchedule[0+89]|=0x04;
         keySchedule[0+99]|=0x10;
         keySchedule[0+104]|=0x04;
         // Every mask is one of 0x01 to 0x20, so no schedule byte can exceed 0x3f and the sBox
         // indexes in cryptBlock stay below 64.
         keySchedule[0+122]|=0x20;
      }
      // Bit 0x40 writes 15 bytes and skips only group 10 (indices 80..87).
      if ((k&0x40)!=0) {
         keySchedule[0+1]|=0x04;
         keySchedule[0+8]|=0x01;
         keySchedule[0+18]|=0x04;
         keySchedule[0+25]|=0x20;
         keySchedule[0+34]|=0x20;
         keySchedule[0+41]|=0x08;
         keySchedule[0+50]|=0x08;
         keySchedule[0+59]|=0x20;
         keySchedule[0+64]|=0x10;
         keySchedule[0+75]|=0x04;
         keySchedule[0+90]|=0x01;
         keySchedule[0+97]|=0x10;
         keySchedule[0+106]|=0x02;
         keySchedule[0+112]|=0x02;
         keySchedule[0+123]|=0x01;
      }
      // Bit 0x20 writes 12 bytes and skips groups 1, 3, 8 and 14.
      if ((k&0x20)!=0) {
         keySchedule[0+2]|=0x01;
         keySchedule[0+19]|=0x08;
         keySchedule[0+35]|=0x01;
         keySchedule[0+40]|=0x01;
         keySchedule[0+50]|=0x04;
         keySchedule[0+57]|=0x20;
         keySchedule[0+75]|=0x02;
         keySchedule[0+80]|=0x20;
         keySchedule[0+89]|=0x01;
         keySchedule[0+96]|=0x10;
         keySchedule[0+107]|=0x04;
         keySchedule[0+120]|=0x08;
      }
      if ((k&0x10)!=0) {
         keySchedule[0+4]|=0x20;
         keySchedule[0+20]|=0x02;
         keySchedule[0+31]|=0x04;
         keySchedule[0+37]|=0x20;
         keySchedule[0+47]|=0x01;
         keySchedule[0+54]|=0x01;
         keySchedule[0+63]|=0x02;
         keySchedule[0+68]|=0x01;
         keySchedule[0+78]|=0x04;
         keySchedule[0+84]|=0x08;
         keySchedule[0+101]|=0x10;
         keySchedule[0+108]|=0x04;
         keySchedule[0+119]|=0x10;
         keySchedule[0+126]|=0x08;
      }
      if ((k&0x08)!=0) {
         keySchedule[0+5]|=0x04;
         keySchedule[0+15]|=0x04;
         keySchedule[0+21]|=0x20;
         keySchedule[0+31]|=0x01;
         keySchedule[0+38]|=0x01;
         keySchedule[0+47]|=0x02;
         keySchedule[0+53]|=0x02;
         keySchedule[0+68]|=0x08;
         keySchedule[0+85]|=0x10;
         keySchedule[0+92]|=0x04;
         keySchedule[0+103]|=0x10;
         keySchedule[0+108]|=0x20;
         keySchedule[0+118]|=0x20;
         keySchedule[0+124]|=0x02;
      }
      if ((k&0x04)!=0) {
         keySchedule[0+15]|=0x02;
         keySchedule[0+21]|=0x02;
         keySchedule[0+39]|=0x08;
         keySchedule[0+46]|=0x10;
         keySchedule[0+55]|=0x20;
         keySchedule[0+61]|=0x01;
         keySchedule[0+71]|=0x10;
         keySchedule[0+76]|=0x20;
         keySchedule[0+86]|=0x20;
         keySchedule[0+93]|=0x04;
         keySchedule[0+102]|=0x02;
         keySchedule[0+108]|=0x10;
         keySchedule[0+117]|=0x08;
         keySchedule[0+126]|=0x01;
      }
      // The last tested bit of this byte writes 13 bytes, none of them in groups 0, 5 or 11.
      if ((k&0x02)!=0) {
         keySchedule[0+14]|=0x10;
         keySchedule[0+23]|=0x20;
         keySchedule[0+29]|=0x01;
         keySchedule[0+38]|=0x08;
         keySchedule[0+52]|=0x02;
         keySchedule[0+63]|=0x04;
         keySchedule[0+70]|=0x02;
         keySchedule[0+76]|=0x10;
         keySchedule[0+85]|=0x08;
         keySchedule[0+100]|=0x01;
         keySchedule[0+110]|=0x04;
         keySchedule[0+116]|=0x08;
         keySchedule[0+127]|=0x08;
      }
      // The second picked byte follows the same pattern with its own positions. ORing into bytes
      // that int64[0] already touched merges the bits instead of replacing them.
      k=int64[1];
      // Bit 0x80 of int64[1] writes 14 bytes and skips groups 5 and 9.
      if ((k&0x80)!=0) {
         keySchedule[0+1]|=0x08;
         keySchedule[0+8]|=0x20;
         keySchedule[0+17]|=0x01;
         keySchedule[0+24]|=0x10;
         keySchedule[0+35]|=0x04;
         keySchedule[0+50]|=0x01;
         keySchedule[0+57]|=0x10;
         keySchedule[0+67]|=0x08;
         keySchedule[0+83]|=0x01;
         keySchedule[0+88]|=0x01;
         keySchedule[0+98]|=0x04;
         keySchedule[0+105]|=0x20;
         keySchedule[0+114]|=0x20;
         keySchedule[0+123]|=0x02;
      }
      if ((k&0x40)!=0) {
         keySchedule[0+0]|=0x01;
         keySchedule[0+11]|=0x10;
         keySchedule[0+16]|=0x04;
         keySchedule[0+35]|=0x02;
         keySchedule[0+40]|=0x20;
         keySchedule[0+49]|=0x01;
         keySchedule[0+56]|=0x10;
         keySchedule[0+65]|=0x02;
         keySchedule[0+74]|=0x10;
         keySchedule[0+80]|=0x08;
         keySchedule[0+99]|=0x08;
         keySchedule[0+115]|=0x01;
         keySchedule[0+121]|=0x04;
      }
      if ((k&0x20)!=0) {
         keySchedule[0+9]|=0x10;
         keySchedule[0+18]|=0x02;
         keySchedule[0+24]|=0x02;
         keySchedule[0+33]|=0x04;
         keySchedule[0+43]|=0x10;
         keySchedule[0+48]|=0x04;
         keySchedule[0+66]|=0x20;
         keySchedule[0+73]|=0x08;
         keySchedule[0+82]|=0x08;
         keySchedule[0+91]|=0x20;
         keySchedule[0+97]|=0x02;
         keySchedule[0+106]|=0x10;
         keySchedule[0+112]|=0x08;
         keySchedule[0+122]|=0x01;
      }
      if ((k&0x10)!=0) {
         keySchedule[0+14]|=0x20;
         keySchedule[0+21]|=0x04;
         keySchedule[0+30]|=0x02;
         keySchedule[0+36]|=0x10;
         keySchedule[0+45]|=0x08;
         keySchedule[0+60]|=0x01;
         keySchedule[0+69]|=0x02;
         keySchedule[0+87]|=0x08;
         keySchedule[0+94]|=0x10;
         keySchedule[0+103]|=0x20;
         keySchedule[0+109]|=0x01;
         keySchedule[0+118]|=0x08;
         keySchedule[0+124]|=0x20;
      }
      if ((k&0x08)!=0) {
         keySchedule[0+7]|=0x04;
         keySchedule[0+14]|=0x02;
         keySchedule[0+20]|=0x10;
         keySchedule[0+29]|=0x08;
         keySchedule[0+44]|=0x01;
         keySchedule[0+54]|=0x04;
         keySchedule[0+60]|=0x08;
         keySchedule[0+71]|=0x08;
         keySchedule[0+78]|=0x10;
         keySchedule[0+87]|=0x20;
         keySchedule[0+93]|=0x01;
         keySchedule[0+102]|=0x08;
         keySchedule[0+116]|=0x02;
         keySchedule[0+125]|=0x04;
      }
      if ((k&0x04)!=0) {
         keySchedule[0+7]|=0x02;
         keySchedule[0+12]|=0x01;
         keySchedule[0+22]|=0x04;
         keySchedule[0+28]|=0x08;
         keySchedule[0+45]|=0x10;
         keySchedule[0+52]|=0x04;
         keySchedule[0+63]|=0x10;
         keySchedule[0+70]|=0x08;
         keySchedule[0+84]|=0x02;
         keySchedule[0+95]|=0x04;
         keySchedule[0+101]|=0x20;
         keySchedule[0+111]|=0x01;
         keySchedule[0+118]|=0x01;
      }
      if ((k&0x02)!=0) {
         keySchedule[0+6]|=0x10;
         keySchedule[0+13]|=0x10;
         keySchedule[0+20]|=0x04;
         keySchedule[0+31]|=0x10;
         keySchedule[0+36]|=0x20;
         keySchedule[0+46]|=0x20;
         keySchedule[0+53]|=0x04;
         keySchedule[0+62]|=0x02;
         keySchedule[0+69]|=0x20;
         keySchedule[0+79]|=0x01;
         keySchedule[0+86]|=0x01;
         keySchedule[0+95]|=0x02;
         keySchedule[0+101]|=0x02;
         keySchedule[0+119]|=0x08;
      }
      // Third picked byte. Every test only adds bits to an array that started at zero, so the
      // order of these per-byte blocks does not change the final schedule.
      k=int64[2];
      if ((k&0x80)!=0) {
         keySchedule[0+0]|=0x20;
         keySchedule[0+10]|=0x08;
         keySchedule[0+19]|=0x20;
         keySchedule[0+25]|=0x02;
         keySchedule[0+34]|=0x10;
         keySchedule[0+40]|=0x08;
         keySchedule[0+59]|=0x08;
         keySchedule[0+66]|=0x02;
         keySchedule[0+72]|=0x02;
         keySchedule[0+81]|=0x04;
         keySchedule[0+91]|=0x10;
         keySchedule[0+96]|=0x04;
         keySchedule[0+115]|=0x02;
         keySchedule[0+121]|=0x08;
      }
      if ((k&0x40)!=0) {
         keySchedule[0+3]|=0x10;
         keySchedule[0+10]|=0x04;
         keySchedule[0+17]|=0x20;
         keySchedule[0+26]|=0x20;
         keySchedule[0+33]|=0x08;
         keySchedule[0+42]|=0x08;
         keySchedule[0+51]|=0x20;
         keySchedule[0+57]|=0x02;
         keySchedule[0+67]|=0x04;
         keySchedule[0+82]|=0x01;
         keySchedule[0+89]|=0x10;
         keySchedule[0+98]|=0x02;
         keySchedule[0+104]|=0x02;
         keySchedule[0+113]|=0x04;
         keySchedule[0+120]|=0x01;
      }
      if ((k&0x20)!=0) {
         keySchedule[0+1]|=0x10;
         keySchedule[0+11]|=0x08;
         keySchedule[0+27]|=0x01;
         keySchedule[0+32]|=0x01;
         keySchedule[0+42]|=0x04;
         keySchedule[0+49]|=0x20;
         keySchedule[0+58]|=0x20;
         keySchedule[0+67]|=0x02;
         keySchedule[0+72]|=0x20;
         keySchedule[0+81]|=0x01;
         keySchedule[0+88]|=0x10;
         keySchedule[0+99]|=0x04;
         keySchedule[0+114]|=0x01;
      }
      if ((k&0x10)!=0) {
         keySchedule[0+6]|=0x20;
         keySchedule[0+12]|=0x02;
         keySchedule[0+23]|=0x04;
         keySchedule[0+29]|=0x20;
         keySchedule[0+39]|=0x01;
         keySchedule[0+46]|=0x01;
         keySchedule[0+55]|=0x02;
         keySchedule[0+61]|=0x02;
         keySchedule[0+70]|=0x04;
         keySchedule[0+76]|=0x08;
         keySchedule[0+93]|=0x10;
         keySchedule[0+100]|=0x04;
         keySchedule[0+111]|=0x10;
         keySchedule[0+116]|=0x20;
      }
      if ((k&0x08)!=0) {
         keySchedule[0+6]|=0x02;
         keySchedule[0+13]|=0x20;
         keySchedule[0+23]|=0x01;
         keySchedule[0+30]|=0x01;
         keySchedule[0+39]|=0x02;
         keySchedule[0+45]|=0x02;
         keySchedule[0+63]|=0x08;
         keySchedule[0+77]|=0x10;
         keySchedule[0+84]|=0x04;
         keySchedule[0+95]|=0x10;
         keySchedule[0+100]|=0x20;
         keySchedule[0+110]|=0x20;
         keySchedule[0+117]|=0x04;
         keySchedule[0+127]|=0x04;
      }
      if ((k&0x04)!=0) {
         keySchedule[0+4]|=0x01;
         keySchedule[0+13]|=0x02;
         keySchedule[0+31]|=0x08;
         keySchedule[0+38]|=0x10;
         keySchedule[0+47]|=0x20;
         keySchedule[0+53]|=0x01;
         keySchedule[0+62]|=0x08;
         keySchedule[0+68]|=0x20;
         keySchedule[0+78]|=0x20;
         keySchedule[0+85]|=0x04;
         keySchedule[0+94]|=0x02;
         keySchedule[0+100]|=0x10;
         keySchedule[0+109]|=0x08;
         keySchedule[0+127]|=0x02;
      }
      if ((k&0x02)!=0) {
         keySchedule[0+5]|=0x10;
         keySchedule[0+15]|=0x20;
         keySchedule[0+21]|=0x01;
         keySchedule[0+30]|=0x08;
         keySchedule[0+44]|=0x02;
         keySchedule[0+55]|=0x04;
         keySchedule[0+61]|=0x20;
         keySchedule[0+68]|=0x10;
         keySchedule[0+77]|=0x08;
         keySchedule[0+92]|=0x01;
         keySchedule[0+102]|=0x04;
         keySchedule[0+108]|=0x08;
         keySchedule[0+126]|=0x10;
      }
      // Fourth picked byte.
      k=int64[3];
      // Bit 0x80 of int64[3] writes 14 bytes and skips groups 4 and 8.
      if ((k&0x80)!=0) {
         keySchedule[0+2]|=0x08;
         keySchedule[0+9]|=0x01;
         keySchedule[0+16]|=0x10;
         keySchedule[0+27]|=0x04;
         keySchedule[0+42]|=0x01;
         keySchedule[0+49]|=0x10;
         keySchedule[0+58]|=0x02;
         keySchedule[0+75]|=0x01;
         keySchedule[0+80]|=0x01;
         keySchedule[0+90]|=0x04;
         keySchedule[0+97]|=0x20;
         keySchedule[0+106]|=0x20;
         keySchedule[0+113]|=0x08;
         keySchedule[0+120]|=0x20;
      }
      if ((k&0x40)!=0) {
         keySchedule[0+2]|=0x04;
         keySchedule[0+8]|=0x04;
         keySchedule[0+27]|=0x02;
         keySchedule[0+32]|=0x20;
         keySchedule[0+41]|=0x01;
         keySchedule[0+48]|=0x10;
         keySchedule[0+59]|=0x04;
         keySchedule[0+66]|=0x10;
         keySchedule[0+72]|=0x08;
         keySchedule[0+91]|=0x08;
         keySchedule[0+107]|=0x01;
         keySchedule[0+112]|=0x01;
         keySchedule[0+123]|=0x10;
      }
      if ((k&0x20)!=0) {
         keySchedule[0+3]|=0x08;
         keySchedule[0+10]|=0x02;
         keySchedule[0+16]|=0x02;
         keySchedule[0+25]|=0x04;
         keySchedule[0+35]|=0x10;
         keySchedule[0+40]|=0x04;
         keySchedule[0+59]|=0x02;
         keySchedule[0+65]|=0x08;
         keySchedule[0+74]|=0x08;
         keySchedule[0+83]|=0x20;
         keySchedule[0+89]|=0x02;
         keySchedule[0+98]|=0x10;
         keySchedule[0+104]|=0x08;
         keySchedule[0+121]|=0x10;
      }
      if ((k&0x10)!=0) {
         keySchedule[0+4]|=0x02;
         keySchedule[0+13]|=0x04;
         keySchedule[0+22]|=0x02;
         keySchedule[0+28]|=0x10;
         keySchedule[0+37]|=0x08;
         keySchedule[0+52]|=0x01;
         keySchedule[0+62]|=0x04;
         keySchedule[0+79]|=0x08;
         keySchedule[0+86]|=0x10;
         keySchedule[0+95]|=0x20;
         keySchedule[0+101]|=0x01;
         keySchedule[0+110]|=0x08;
         keySchedule[0+126]|=0x20;
      }
      if ((k&0x08)!=0) {
         keySchedule[0+5]|=0x20;
         keySchedule[0+12]|=0x10;
         keySchedule[0+21]|=0x08;
         keySchedule[0+36]|=0x01;
         keySchedule[0+46]|=0x04;
         keySchedule[0+52]|=0x08;
         keySchedule[0+70]|=0x10;
         keySchedule[0+79]|=0x20;
         keySchedule[0+85]|=0x01;
         keySchedule[0+94]|=0x08;
         keySchedule[0+108]|=0x02;
         keySchedule[0+119]|=0x04;
         keySchedule[0+126]|=0x02;
      }
      if ((k&0x04)!=0) {
         keySchedule[0+5]|=0x02;
         keySchedule[0+14]|=0x04;
         keySchedule[0+20]|=0x08;
         keySchedule[0+37]|=0x10;
         keySchedule[0+44]|=0x04;
         keySchedule[0+55]|=0x10;
         keySchedule[0+60]|=0x20;
         keySchedule[0+76]|=0x02;
         keySchedule[0+87]|=0x04;
         keySchedule[0+93]|=0x20;
         keySchedule[0+103]|=0x01;
         keySchedule[0+110]|=0x01;
         keySchedule[0+119]|=0x02;
         keySchedule[0+124]|=0x01;
      }
      if ((k&0x02)!=0) {
         keySchedule[0+7]|=0x20;
         keySchedule[0+12]|=0x04;
         keySchedule[0+23]|=0x10;
         keySchedule[0+28]|=0x20;
         keySchedule[0+38]|=0x20;
         keySchedule[0+45]|=0x04;
         keySchedule[0+54]|=0x02;
         keySchedule[0+60]|=0x10;
         keySchedule[0+71]|=0x01;
         keySchedule[0+78]|=0x01;
         keySchedule[0+87]|=0x02;
         keySchedule[0+93]|=0x02;
         keySchedule[0+111]|=0x08;
         keySchedule[0+118]|=0x10;
         keySchedule[0+125]|=0x10;
      }
      // Fifth picked byte.
      k=int64[4];
      // Bit 0x80 of int64[4] writes 13 bytes and skips groups 5, 7 and 12.
      if ((k&0x80)!=0) {
         keySchedule[0+1]|=0x01;
         keySchedule[0+11]|=0x20;
         keySchedule[0+17]|=0x02;
         keySchedule[0+26]|=0x10;
         keySchedule[0+32]|=0x08;
         keySchedule[0+51]|=0x08;
         keySchedule[0+64]|=0x02;
         keySchedule[0+73]|=0x04;
         keySchedule[0+83]|=0x10;
         keySchedule[0+88]|=0x04;
         keySchedule[0+107]|=0x02;
         keySchedule[0+112]|=0x20;
         keySchedule[0+122]|=0x08;
      }
      if ((k&0x40)!=0) {
         keySchedule[0+0]|=0x04;
         keySchedule[0+9]|=0x20;
         keySchedule[0+18]|=0x20;
         keySchedule[0+25]|=0x08;
         keySchedule[0+34]|=0x08;
         keySchedule[0+43]|=0x20;
         keySchedule[0+49]|=0x02;
         keySchedule[0+58]|=0x10;
         keySchedule[0+74]|=0x01;
         keySchedule[0+81]|=0x10;
         keySchedule[0+90]|=0x02;
         keySchedule[0+96]|=0x02;
         keySchedule[0+105]|=0x04;
         keySchedule[0+115]|=0x10;
         keySchedule[0+122]|=0x04;
      }
      if ((k&0x20)!=0) {
         keySchedule[0+2]|=0x02;
         keySchedule[0+19]|=0x01;
         keySchedule[0+24]|=0x01;
         keySchedule[0+34]|=0x04;
         keySchedule[0+41]|=0x20;
         keySchedule[0+50]|=0x20;
         keySchedule[0+57]|=0x08;
         keySchedule[0+64]|=0x20;
         keySchedule[0+73]|=0x01;
         keySchedule[0+80]|=0x10;
         keySchedule[0+91]|=0x04;
         keySchedule[0+106]|=0x01;
         keySchedule[0+113]|=0x10;
         keySchedule[0+123]|=0x08;
      }
      if ((k&0x10)!=0) {
         keySchedule[0+3]|=0x04;
         keySchedule[0+10]|=0x10;
         keySchedule[0+16]|=0x08;
         keySchedule[0+35]|=0x08;
         keySchedule[0+51]|=0x01;
         keySchedule[0+56]|=0x01;
         keySchedule[0+67]|=0x10;
         keySchedule[0+72]|=0x04;
         keySchedule[0+91]|=0x02;
         keySchedule[0+96]|=0x20;
         keySchedule[0+105]|=0x01;
         keySchedule[0+112]|=0x10;
         keySchedule[0+121]|=0x02;
      }
      if ((k&0x08)!=0) {
         keySchedule[0+4]|=0x10;
         keySchedule[0+15]|=0x01;
         keySchedule[0+22]|=0x01;
         keySchedule[0+31]|=0x02;
         keySchedule[0+37]|=0x02;
         keySchedule[0+55]|=0x08;
         keySchedule[0+62]|=0x10;
         keySchedule[0+69]|=0x10;
         keySchedule[0+76]|=0x04;
         keySchedule[0+87]|=0x10;
         keySchedule[0+92]|=0x20;
         keySchedule[0+102]|=0x20;
         keySchedule[0+109]|=0x04;
         keySchedule[0+118]|=0x02;
         keySchedule[0+125]|=0x20;
      }
      if ((k&0x04)!=0) {
         keySchedule[0+6]|=0x04;
         keySchedule[0+23]|=0x08;
         keySchedule[0+30]|=0x10;
         keySchedule[0+39]|=0x20;
         keySchedule[0+45]|=0x01;
         keySchedule[0+54]|=0x08;
         keySchedule[0+70]|=0x20;
         keySchedule[0+77]|=0x04;
         keySchedule[0+86]|=0x02;
         keySchedule[0+92]|=0x10;
         keySchedule[0+101]|=0x08;
         keySchedule[0+116]|=0x01;
         keySchedule[0+125]|=0x02;
      }
      if ((k&0x02)!=0) {
         keySchedule[0+4]|=0x04;
         keySchedule[0+13]|=0x01;
         keySchedule[0+22]|=0x08;
         keySchedule[0+36]|=0x02;
         keySchedule[0+47]|=0x04;
         keySchedule[0+53]|=0x20;
         keySchedule[0+63]|=0x01;
         keySchedule[0+69]|=0x08;
         keySchedule[0+84]|=0x01;
         keySchedule[0+94]|=0x04;
         keySchedule[0+100]|=0x08;
         keySchedule[0+117]|=0x10;
         keySchedule[0+127]|=0x20;
      }
      // Sixth picked byte.
      k=int64[5];
      // Bit 0x80 of int64[5] writes 15 bytes and skips only group 3 (indices 24..31).
      if ((k&0x80)!=0) {
         keySchedule[0+3]|=0x20;
         keySchedule[0+8]|=0x10;
         keySchedule[0+19]|=0x04;
         keySchedule[0+34]|=0x01;
         keySchedule[0+41]|=0x10;
         keySchedule[0+50]|=0x02;
         keySchedule[0+56]|=0x02;
         keySchedule[0+67]|=0x01;
         keySchedule[0+72]|=0x01;
         keySchedule[0+82]|=0x04;
         keySchedule[0+89]|=0x20;
         keySchedule[0+98]|=0x20;
         keySchedule[0+105]|=0x08;
         keySchedule[0+114]|=0x08;
         keySchedule[0+121]|=0x01;
      }
      if ((k&0x40)!=0) {
         keySchedule[0+1]|=0x20;
         keySchedule[0+19]|=0x02;
         keySchedule[0+24]|=0x20;
         keySchedule[0+33]|=0x01;
         keySchedule[0+40]|=0x10;
         keySchedule[0+51]|=0x04;
         keySchedule[0+64]|=0x08;
         keySchedule[0+83]|=0x08;
         keySchedule[0+99]|=0x01;
         keySchedule[0+104]|=0x01;
         keySchedule[0+114]|=0x04;
         keySchedule[0+120]|=0x04;
      }
      if ((k&0x20)!=0) {
         keySchedule[0+8]|=0x02;
         keySchedule[0+17]|=0x04;
         keySchedule[0+27]|=0x10;
         keySchedule[0+32]|=0x04;
         keySchedule[0+51]|=0x02;
         keySchedule[0+56]|=0x20;
         keySchedule[0+66]|=0x08;
         keySchedule[0+75]|=0x20;
         keySchedule[0+81]|=0x02;
         keySchedule[0+90]|=0x10;
         keySchedule[0+96]|=0x08;
         keySchedule[0+115]|=0x08;
         keySchedule[0+122]|=0x02;
      }
      if ((k&0x10)!=0) {
         keySchedule[0+2]|=0x10;
         keySchedule[0+18]|=0x01;
         keySchedule[0+25]|=0x10;
         keySchedule[0+34]|=0x02;
         keySchedule[0+40]|=0x02;
         keySchedule[0+49]|=0x04;
         keySchedule[0+59]|=0x10;
         keySchedule[0+66]|=0x04;
         keySchedule[0+73]|=0x20;
         keySchedule[0+82]|=0x20;
         keySchedule[0+89]|=0x08;
         keySchedule[0+98]|=0x08;
         keySchedule[0+107]|=0x20;
         keySchedule[0+113]|=0x02;
         keySchedule[0+123]|=0x04;
      }
      if ((k&0x08)!=0) {
         keySchedule[0+7]|=0x01;
         keySchedule[0+13]|=0x08;
         keySchedule[0+28]|=0x01;
         keySchedule[0+38]|=0x04;
         keySchedule[0+44]|=0x08;
         keySchedule[0+61]|=0x10;
         keySchedule[0+71]|=0x20;
         keySchedule[0+77]|=0x01;
         keySchedule[0+86]|=0x08;
         keySchedule[0+100]|=0x02;
         keySchedule[0+111]|=0x04;
         keySchedule[0+117]|=0x20;
         keySchedule[0+124]|=0x10;
      }
      if ((k&0x04)!=0) {
         keySchedule[0+12]|=0x08;
         keySchedule[0+29]|=0x10;
         keySchedule[0+36]|=0x04;
         keySchedule[0+47]|=0x10;
         keySchedule[0+52]|=0x20;
         keySchedule[0+62]|=0x20;
         keySchedule[0+68]|=0x02;
         keySchedule[0+79]|=0x04;
         keySchedule[0+85]|=0x20;
         keySchedule[0+95]|=0x01;
         keySchedule[0+102]|=0x01;
         keySchedule[0+111]|=0x02;
         keySchedule[0+117]|=0x02;
         keySchedule[0+126]|=0x04;
      }
      if ((k&0x02)!=0) {
         keySchedule[0+5]|=0x01;
         keySchedule[0+15]|=0x10;
         keySchedule[0+20]|=0x20;
         keySchedule[0+30]|=0x20;
         keySchedule[0+37]|=0x04;
         keySchedule[0+46]|=0x02;
         keySchedule[0+52]|=0x10;
         keySchedule[0+61]|=0x08;
         keySchedule[0+70]|=0x01;
         keySchedule[0+79]|=0x02;
         keySchedule[0+85]|=0x02;
         keySchedule[0+103]|=0x08;
         keySchedule[0+110]|=0x10;
         keySchedule[0+119]|=0x20;
         keySchedule[0+124]|=0x04;
      }
      // Seventh picked byte.
      k=int64[6];
      // Bit 0x80 of int64[6] writes 13 bytes and skips groups 4, 6 and 11.
      if ((k&0x80)!=0) {
         keySchedule[0+0]|=0x10;
         keySchedule[0+9]|=0x02;
         keySchedule[0+18]|=0x10;
         keySchedule[0+24]|=0x08;
         keySchedule[0+43]|=0x08;
         keySchedule[0+59]|=0x01;
         keySchedule[0+65]|=0x04;
         keySchedule[0+75]|=0x10;
         keySchedule[0+80]|=0x04;
         keySchedule[0+99]|=0x02;
         keySchedule[0+104]|=0x20;
         keySchedule[0+113]|=0x01;
         keySchedule[0+123]|=0x20;
      }
      if ((k&0x40)!=0) {
         keySchedule[0+10]|=0x20;
         keySchedule[0+17]|=0x08;
         keySchedule[0+26]|=0x08;
         keySchedule[0+35]|=0x20;
         keySchedule[0+41]|=0x02;
         keySchedule[0+50]|=0x10;
         keySchedule[0+56]|=0x08;
         keySchedule[0+66]|=0x01;
         keySchedule[0+73]|=0x10;
         keySchedule[0+82]|=0x02;
         keySchedule[0+88]|=0x02;
         keySchedule[0+97]|=0x04;
         keySchedule[0+107]|=0x10;
         keySchedule[0+112]|=0x04;
         keySchedule[0+121]|=0x20;
      }
      if ((k&0x20)!=0) {
         keySchedule[0+0]|=0x02;
         keySchedule[0+11]|=0x01;
         keySchedule[0+16]|=0x01;
         keySchedule[0+26]|=0x04;
         keySchedule[0+33]|=0x20;
         keySchedule[0+42]|=0x20;
         keySchedule[0+49]|=0x08;
         keySchedule[0+58]|=0x08;
         keySchedule[0+65]|=0x01;
         keySchedule[0+72]|=0x10;
         keySchedule[0+83]|=0x04;
         keySchedule[0+98]|=0x01;
         keySchedule[0+105]|=0x10;
         keySchedule[0+114]|=0x02;
      }
      if ((k&0x10)!=0) {
         keySchedule[0+8]|=0x08;
         keySchedule[0+27]|=0x08;
         keySchedule[0+43]|=0x01;
         keySchedule[0+48]|=0x01;
         keySchedule[0+58]|=0x04;
         keySchedule[0+64]|=0x04;
         keySchedule[0+83]|=0x02;
         keySchedule[0+88]|=0x20;
         keySchedule[0+97]|=0x01;
         keySchedule[0+104]|=0x10;
         keySchedule[0+115]|=0x04;
         keySchedule[0+122]|=0x10;
      }
      if ((k&0x08)!=0) {
         keySchedule[0+5]|=0x08;
         keySchedule[0+14]|=0x01;
         keySchedule[0+23]|=0x02;
         keySchedule[0+29]|=0x02;
         keySchedule[0+47]|=0x08;
         keySchedule[0+54]|=0x10;
         keySchedule[0+63]|=0x20;
         keySchedule[0+68]|=0x04;
         keySchedule[0+79]|=0x10;
         keySchedule[0+84]|=0x20;
         keySchedule[0+94]|=0x20;
         keySchedule[0+101]|=0x04;
         keySchedule[0+110]|=0x02;
         keySchedule[0+116]|=0x10;
         keySchedule[0+127]|=0x01;
      }
      if ((k&0x04)!=0) {
         keySchedule[0+4]|=0x08;
         keySchedule[0+15]|=0x08;
         keySchedule[0+22]|=0x10;
         keySchedule[0+31]|=0x20;
         keySchedule[0+37]|=0x01;
         keySchedule[0+46]|=0x08;
         keySchedule[0+60]|=0x02;
         keySchedule[0+69]|=0x04;
         keySchedule[0+78]|=0x02;
         keySchedule[0+84]|=0x10;
         keySchedule[0+93]|=0x08;
         keySchedule[0+108]|=0x01;
         keySchedule[0+118]|=0x04;
      }
      if ((k&0x02)!=0) {
         keySchedule[0+7]|=0x10;
         keySchedule[0+14]|=0x08;
         keySchedule[0+28]|=0x02;
         keySchedule[0+39]|=0x04;
         keySchedule[0+45]|=0x20;
         keySchedule[0+55]|=0x01;
         keySchedule[0+62]|=0x01;
         keySchedule[0+76]|=0x01;
         keySchedule[0+86]|=0x04;
         keySchedule[0+92]|=0x08;
         keySchedule[0+109]|=0x10;
         keySchedule[0+116]|=0x04;
         keySchedule[0+125]|=0x01;
      }
      // Eighth and last picked byte. After its block every schedule byte is final.
      k=int64[7];
      // Bit 0x80 of int64[7] writes 15 bytes and skips only group 2 (indices 16..23).
      if ((k&0x80)!=0) {
         keySchedule[0+1]|=0x02;
         keySchedule[0+11]|=0x04;
         keySchedule[0+26]|=0x01;
         keySchedule[0+33]|=0x10;
         keySchedule[0+42]|=0x02;
         keySchedule[0+48]|=0x02;
         keySchedule[0+57]|=0x04;
         keySchedule[0+64]|=0x01;
         keySchedule[0+74]|=0x04;
         keySchedule[0+81]|=0x20;
         keySchedule[0+90]|=0x20;
         keySchedule[0+97]|=0x08;
         keySchedule[0+106]|=0x08;
         keySchedule[0+115]|=0x20;
         keySchedule[0+120]|=0x10;
      }
      if ((k&0x40)!=0) {
         keySchedule[0+2]|=0x20;
         keySchedule[0+11]|=0x02;
         keySchedule[0+16]|=0x20;
         keySchedule[0+25]|=0x01;
         keySchedule[0+32]|=0x10;
         keySchedule[0+43]|=0x04;
         keySchedule[0+58]|=0x01;
         keySchedule[0+75]|=0x08;
         keySchedule[0+91]|=0x01;
         keySchedule[0+96]|=0x01;
         keySchedule[0+106]|=0x04;
         keySchedule[0+113]|=0x20;
      }
      if ((k&0x20)!=0) {
         keySchedule[0+3]|=0x01;
         keySchedule[0+9]|=0x04;
         keySchedule[0+19]|=0x10;
         keySchedule[0+24]|=0x04;
         keySchedule[0+43]|=0x02;
         keySchedule[0+48]|=0x20;
         keySchedule[0+57]|=0x01;
         keySchedule[0+67]|=0x20;
         keySchedule[0+73]|=0x02;
         keySchedule[0+82]|=0x10;
         keySchedule[0+88]|=0x08;
         keySchedule[0+107]|=0x08;
         keySchedule[0+120]|=0x02;
      }
      if ((k&0x10)!=0) {
         keySchedule[0+0]|=0x08;
         keySchedule[0+10]|=0x01;
         keySchedule[0+17]|=0x10;
         keySchedule[0+26]|=0x02;
         keySchedule[0+32]|=0x02;
         keySchedule[0+41]|=0x04;
         keySchedule[0+51]|=0x10;
         keySchedule[0+56]|=0x04;
         keySchedule[0+65]|=0x20;
         keySchedule[0+74]|=0x20;
         keySchedule[0+81]|=0x08;
         keySchedule[0+90]|=0x08;
         keySchedule[0+99]|=0x20;
         keySchedule[0+105]|=0x02;
         keySchedule[0+114]|=0x10;
      }
      if ((k&0x08)!=0) {
         keySchedule[0+6]|=0x01;
         keySchedule[0+20]|=0x01;
         keySchedule[0+30]|=0x04;
         keySchedule[0+36]|=0x08;
         keySchedule[0+53]|=0x10;
         keySchedule[0+60]|=0x04;
         keySchedule[0+69]|=0x01;
         keySchedule[0+78]|=0x08;
         keySchedule[0+92]|=0x02;
         keySchedule[0+103]|=0x04;
         keySchedule[0+109]|=0x20;
         keySchedule[0+119]|=0x01;
         keySchedule[0+125]|=0x08;
      }
      if ((k&0x04)!=0) {
         keySchedule[0+7]|=0x08;
         keySchedule[0+21]|=0x10;
         keySchedule[0+28]|=0x04;
         keySchedule[0+39]|=0x10;
         keySchedule[0+44]|=0x20;
         keySchedule[0+54]|=0x20;
         keySchedule[0+61]|=0x04;
         keySchedule[0+71]|=0x04;
         keySchedule[0+77]|=0x20;
         keySchedule[0+87]|=0x01;
         keySchedule[0+94]|=0x01;
         keySchedule[0+103]|=0x02;
         keySchedule[0+109]|=0x02;
         keySchedule[0+124]|=0x08;
      }
      if ((k&0x02)!=0) {
         keySchedule[0+6]|=0x08;
         keySchedule[0+12]|=0x20;
         keySchedule[0+22]|=0x20;
         keySchedule[0+29]|=0x04;
         keySchedule[0+38]|=0x02;
         keySchedule[0+44]|=0x10;
         keySchedule[0+53]|=0x08;
         keySchedule[0+71]|=0x02;
         keySchedule[0+77]|=0x02;
         keySchedule[0+95]|=0x08;
         keySchedule[0+102]|=0x10;
         keySchedule[0+111]|=0x20;
         keySchedule[0+117]|=0x01;
         keySchedule[0+127]|=0x10;
      }

      // The field is assigned only after every bit is set, so it goes straight from null, or from
      // the previous schedule, to a complete one. A previous schedule array is never modified,
      // because each call builds a new array.
      this.keySchedule=keySchedule;
   }
	
   /**
    * Always 8 here. encryptStream sizes both of its buffers from it.
    */
   int getBlockSize() {
      return blockSize;
   }
	
	
   /**
    * Must run before processBlock: it sets the direction, then builds keySchedule. deriveKey does
    * not read encryptMode, so swapping the two steps would not change results. Each call rebuilds
    * the schedule from scratch.
    */
   void init(Context prop, boolean en) {
      encryptMode = en;
      deriveKey(prop);
   }
	
}
