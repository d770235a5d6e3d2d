/*
 * Encrypts text into Base64 by running its bytes through a 16-round Feistel block transform over
 * 8-byte blocks, with round keys built from the running app's package name. encryptString wraps
 * the text in byte streams and calls cryptStream. cryptStream calls init to set the direction and
 * rebuild subKeys, then reads 8-byte blocks, pads a short last block with spaces and passes each
 * block through processBlock to cryptBlock. cryptBlock spreads the block's bits into two 32-bit
 * halves with permuteBytesHigh and permuteBytesLow, runs the rounds against subKeys and the lookup
 * tables, and writeBlock turns the halves back into bytes. The fields subKeys, decrypt and
 * blockSize are shared state: subKeys starts null, so init must run before any block is processed,
 * and every cryptStream call overwrites all three.
 */
package app.core;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps its lookup tables as per-instance final arrays and its working state in package-private
 * fields. The key schedule in subKeys is 128 bytes: eight bytes per round for 16 rounds. Each byte
 * holds a value from 0 to 63, so it can be XORed into a six-bit table index without going past the
 * 64 entries of a box.
 */
public class DesCipher {
    /** Round substitution table. */
    private final int[] spBox1 = {
            0x00410100, 0x00010000, 0x40400000, 0x40410100,
            0x00400000, 0x40010100, 0x40010000, 0x40400000,
            0x40010100, 0x00410100, 0x00410000, 0x40000100,
            0x40400100, 0x00400000, 0x00000000, 0x40010000,
            0x00010000, 0x40000000, 0x00400100, 0x00010100,
            0x40410100, 0x00410000, 0x40000100, 0x00400100,
            0x40000000, 0x00000100, 0x00010100, 0x40410000,
            0x00000100, 0x40400100, 0x40410000, 0x00000000,
            0x00000000, 0x40410100, 0x00400100, 0x40010000,
            0x00410100, 0x00010000, 0x40000100, 0x00400100,
            0x40410000, 0x00000100, 0x00010100, 0x40400000,
            0x40010100, 0x40000000, 0x40400000, 0x00410000,
            0x40410100, 0x00010100, 0x00410000, 0x40400100,
            0x00400000, 0x40000100, 0x40010000, 0x00000000,
            0x00010000, 0x00400000, 0x40400100, 0x00410100,
            0x40000000, 0x40410000, 0x00000100, 0x40010100};

    /** Round substitution table. */
    private final int[] spBox2 = {
            0x08021002, 0x00000000, 0x00021000, 0x08020000,
            0x08000002, 0x00001002, 0x08001000, 0x00021000,
            0x00001000, 0x08020002, 0x00000002, 0x08001000,
            0x00020002, 0x08021000, 0x08020000, 0x00000002,
            0x00020000, 0x08001002, 0x08020002, 0x00001000,
            0x00021002, 0x08000000, 0x00000000, 0x00020002,
            0x08001002, 0x00021002, 0x08021000, 0x08000002,
            0x08000000, 0x00020000, 0x00001002, 0x08021002,
            0x00020002, 0x08021000, 0x08001000, 0x00021002,
            0x08021002, 0x00020002, 0x08000002, 0x00000000,
            0x08000000, 0x00001002, 0x00020000, 0x08020002,
            0x00001000, 0x08000000, 0x00021002, 0x08001002,
            0x08021000, 0x00001000, 0x00000000, 0x08000002,
            0x00000002, 0x08021002, 0x00021000, 0x08020000,
            0x08020002, 0x00020000, 0x00001002, 0x08001000,
            0x08001002, 0x00000002, 0x08020000, 0x00021000};

    /** Table used only as an index source in the key derivation. */
    private final int[] spBox3 = {
            0x20800000, 0x00808020, 0x00000020, 0x20800020,
            0x20008000, 0x00800000, 0x20800020, 0x00008020,
            0x00800020, 0x00008000, 0x00808000, 0x20000000,
            0x20808020, 0x20000020, 0x20000000, 0x20808000,
            0x00000000, 0x20008000, 0x00808020, 0x00000020,
            0x20000020, 0x20808020, 0x00008000, 0x20800000,
            0x20808000, 0x00800020, 0x20008020, 0x00808000,
            0x00008020, 0x00000000, 0x00800000, 0x20008020,
            0x00808020, 0x00000020, 0x20000000, 0x00008000,
            0x20000020, 0x20008000, 0x00808000, 0x20800020,
            0x00000000, 0x00808020, 0x00008020, 0x20808000,
            0x20008000, 0x00800000, 0x20808020, 0x20000000,
            0x20008020, 0x20800000, 0x00800000, 0x20808020,
            0x00008000, 0x00800020, 0x20800020, 0x00008020,
            0x00800020, 0x00000000, 0x20808000, 0x20000020,
            0x20800000, 0x20008020, 0x00000020, 0x00808000};

    /** Round substitution table. */
    private final int[] spBox4 = {
            0x00080201, 0x02000200, 0x00000001, 0x02080201,
            0x00000000, 0x02080000, 0x02000201, 0x00080001,
            0x02080200, 0x02000001, 0x02000000, 0x00000201,
            0x02000001, 0x00080201, 0x00080000, 0x02000000,
            0x02080001, 0x00080200, 0x00000200, 0x00000001,
            0x00080200, 0x02000201, 0x02080000, 0x00000200,
            0x00000201, 0x00000000, 0x00080001, 0x02080200,
            0x02000200, 0x02080001, 0x02080201, 0x00080000,
            0x02080001, 0x00000201, 0x00080000, 0x02000001,
            0x00080200, 0x02000200, 0x00000001, 0x02080000,
            0x02000201, 0x00000000, 0x00000200, 0x00080001,
            0x00000000, 0x02080001, 0x02080200, 0x00000200,
            0x02000000, 0x02080201, 0x00080201, 0x00080000,
            0x02080201, 0x00000001, 0x02000200, 0x00080201,
            0x00080001, 0x00080200, 0x02080000, 0x02000201,
            0x00000201, 0x02000000, 0x02000001, 0x02080200};

    /** Table used only as an index source in the key derivation. */
    private final int[] spBox5 = {
            0x01000000, 0x00002000, 0x00000080, 0x01002084,
            0x01002004, 0x01000080, 0x00002084, 0x01002000,
            0x00002000, 0x00000004, 0x01000004, 0x00002080,
            0x01000084, 0x01002004, 0x01002080, 0x00000000,
            0x00002080, 0x01000000, 0x00002004, 0x00000084,
            0x01000080, 0x00002084, 0x00000000, 0x01000004,
            0x00000004, 0x01000084, 0x01002084, 0x00002004,
            0x01002000, 0x00000080, 0x00000084, 0x01002080,
            0x01002080, 0x01000084, 0x00002004, 0x01002000,
            0x00002000, 0x00000004, 0x01000004, 0x01000080,
            0x01000000, 0x00002080, 0x01002084, 0x00000000,
            0x00002084, 0x01000000, 0x00000080, 0x00002004,
            0x01000084, 0x00000080, 0x00000000, 0x01002084,
            0x01002004, 0x01002080, 0x00000084, 0x00002000,
            0x00002080, 0x01002004, 0x01000080, 0x00000084,
            0x00000004, 0x00002084, 0x01002000, 0x01000004};

    /** Round substitution table. */
    private final int[] spBox6 = {
            0x10000008, 0x00040008, 0x00000000, 0x10040400,
            0x00040008, 0x00000400, 0x10000408, 0x00040000,
            0x00000408, 0x10040408, 0x00040400, 0x10000000,
            0x10000400, 0x10000008, 0x10040000, 0x00040408,
            0x00040000, 0x10000408, 0x10040008, 0x00000000,
            0x00000400, 0x00000008, 0x10040400, 0x10040008,
            0x10040408, 0x10040000, 0x10000000, 0x00000408,
            0x00000008, 0x00040400, 0x00040408, 0x10000400,
            0x00000408, 0x10000000, 0x10000400, 0x00040408,
            0x10040400, 0x00040008, 0x00000000, 0x10000400,
            0x10000000, 0x00000400, 0x10040008, 0x00040000,
            0x00040008, 0x10040408, 0x00040400, 0x00000008,
            0x10040408, 0x00040400, 0x00040000, 0x10000408,
            0x10000008, 0x10040000, 0x00040408, 0x00000000,
            0x00000400, 0x10000008, 0x10000408, 0x10040400,
            0x10040000, 0x00000408, 0x00000008, 0x10040008};

    /** Round substitution table. */
    private final int[] spBox7 = {
            0x00000800, 0x00000040, 0x00200040, 0x80200000,
            0x80200840, 0x80000800, 0x00000840, 0x00000000,
            0x00200000, 0x80200040, 0x80000040, 0x00200800,
            0x80000000, 0x00200840, 0x00200800, 0x80000040,
            0x80200040, 0x00000800, 0x80000800, 0x80200840,
            0x00000000, 0x00200040, 0x80200000, 0x00000840,
            0x80200800, 0x80000840, 0x00200840, 0x80000000,
            0x80000840, 0x80200800, 0x00000040, 0x00200000,
            0x80000840, 0x00200800, 0x80200800, 0x80000040,
            0x00000800, 0x00000040, 0x00200000, 0x80200800,
            0x80200040, 0x80000840, 0x00000840, 0x00000000,
            0x00000040, 0x80200000, 0x80000000, 0x00200040,
            0x00000000, 0x80200040, 0x00200040, 0x00000840,
            0x80000040, 0x00000800, 0x80200840, 0x00200000,
            0x00200840, 0x80000000, 0x80000800, 0x80200840,
            0x80200000, 0x00200840, 0x00200800, 0x80000800};

    /** Round substitution table. */
    private final int[] spBox8 = {
            0x04100010, 0x04104000, 0x00004010, 0x00000000,
            0x04004000, 0x00100010, 0x04100000, 0x04104010,
            0x00000010, 0x04000000, 0x00104000, 0x00004010,
            0x00104010, 0x04004010, 0x04000010, 0x04100000,
            0x00004000, 0x00104010, 0x00100010, 0x04004000,
            0x04104010, 0x04000010, 0x00000000, 0x00104000,
            0x04000000, 0x00100000, 0x04004010, 0x04100010,
            0x00100000, 0x00004000, 0x04104000, 0x00000010,
            0x00100000, 0x00004000, 0x04000010, 0x04104010,
            0x00004010, 0x04000000, 0x00000000, 0x00104000,
            0x04100010, 0x04004010, 0x04004000, 0x00100010,
            0x04104000, 0x00000010, 0x00100010, 0x04004000,
            0x04104010, 0x00100000, 0x04100000, 0x04000010,
            0x00104000, 0x00004010, 0x04004010, 0x04100000,
            0x00000010, 0x04104000, 0x00104010, 0x00000000,
            0x04000000, 0x04100010, 0x00004000, 0x00104010};


    /** First value for inverse initial permutation of bits. */
    private final int[] fpTable1 = {
            0x00000000, 0x40000000, 0x00400000, 0x40400000,
            0x00004000, 0x40004000, 0x00404000, 0x40404000,
            0x00000040, 0x40000040, 0x00400040, 0x40400040,
            0x00004040, 0x40004040, 0x00404040, 0x40404040};

    /** Second value for inverse initial permutation of bits. */
    private final int[] fpTable2 = {
            0x00000000, 0x40000000, 0x00400000, 0x40400000,
            0x00004000, 0x40004000, 0x00404000, 0x40404000,
            0x00000040, 0x40000040, 0x00400040, 0x40400040,
            0x00004040, 0x40004040, 0x00404040, 0x40404040};

    /** Third value for inverse initial permutation of bits. */
    private final int[] fpTable3 = {
            0x00000000, 0x10000000, 0x00100000, 0x10100000,
            0x00001000, 0x10001000, 0x00101000, 0x10101000,
            0x00000010, 0x10000010, 0x00100010, 0x10100010,
            0x00001010, 0x10001010, 0x00101010, 0x10101010};

    /** Fourth value for inverse initial permutation of bits. */
    private final int[] fpTable4 = {
            0x00000000, 0x10000000, 0x00100000, 0x10100000,
            0x00001000, 0x10001000, 0x00101000, 0x10101000,
            0x00000010, 0x10000010, 0x00100010, 0x10100010,
            0x00001010, 0x10001010, 0x00101010, 0x10101010};

    /** Fifth value for inverse initial permutation of bits. */
    private final int[] fpTable5 = {
            0x00000000, 0x04000000, 0x00040000, 0x04040000,
            0x00000400, 0x04000400, 0x00040400, 0x04040400,
            0x00000004, 0x04000004, 0x00040004, 0x04040004,
            0x00000404, 0x04000404, 0x00040404, 0x04040404};

    /** Sixth value for inverse initial permutation of bits. */
    private final int[] fpTable6 = {
            0x00000000, 0x04000000, 0x00040000, 0x04040000,
            0x00000400, 0x04000400, 0x00040400, 0x04040400,
            0x00000004, 0x04000004, 0x00040004, 0x04040004,
            0x00000404, 0x04000404, 0x00040404, 0x04040404};

    /** Seventh value for inverse initial permutation of bits. */
    private final int[] fpTable7 = {
            0x00000000, 0x01000000, 0x00010000, 0x01010000,
            0x00000100, 0x01000100, 0x00010100, 0x01010100,
            0x00000001, 0x01000001, 0x00010001, 0x01010001,
            0x00000101, 0x01000101, 0x00010101, 0x01010101};

    /** Eighth value for inverse initial permutation of bits. */
    private final int[] fpTable8 = {
            0x00000000, 0x01000000, 0x00010000, 0x01010000,
            0x00000100, 0x01000100, 0x00010100, 0x01010100,
            0x00000001, 0x01000001, 0x00010001, 0x01010001,
            0x00000101, 0x01000101, 0x00010101, 0x01010101};

    /** Ninth value for inverse initial permutation of bits. */
    private final int[] fpTable9 = {
            0x00000000, 0x80000000, 0x00800000, 0x80800000,
            0x00008000, 0x80008000, 0x00808000, 0x80808000,
            0x00000080, 0x80000080, 0x00800080, 0x80800080,
            0x00008080, 0x80008080, 0x00808080, 0x80808080};

    /** Tenth value for inverse initial permutation of bits. */
    private final int[] fpTable10 = {
            0x00000000, 0x80000000, 0x00800000, 0x80800000,
            0x00008000, 0x80008000, 0x00808000, 0x80808000,
            0x00000080, 0x80000080, 0x00800080, 0x80800080,
            0x00008080, 0x80008080, 0x00808080, 0x80808080};

    /** Eleventh value for inverse initial permutation of bits. */
    private final int[] fpTable11 = {
            0x00000000, 0x20000000, 0x00200000, 0x20200000,
            0x00002000, 0x20002000, 0x00202000, 0x20202000,
            0x00000020, 0x20000020, 0x00200020, 0x20200020,
            0x00002020, 0x20002020, 0x00202020, 0x20202020};

    /** Twelfth value for inverse initial permutation of bits. */
    private final int[] fpTable12 = {
            0x00000000, 0x20000000, 0x00200000, 0x20200000,
            0x00002000, 0x20002000, 0x00202000, 0x20202000,
            0x00000020, 0x20000020, 0x00200020, 0x20200020,
            0x00002020, 0x20002020, 0x00202020, 0x20202020};

    /** Thirteenth value for inverse initial permutation of bits. */
    private final int[] fpTable13 = {
            0x00000000, 0x08000000, 0x00080000, 0x08080000,
            0x00000800, 0x08000800, 0x00080800, 0x08080800,
            0x00000008, 0x08000008, 0x00080008, 0x08080008,
            0x00000808, 0x08000808, 0x00080808, 0x08080808};

    /** Fourteenth value for inverse initial permutation of bits. */
    private final int[] fpTable14 = {
            0x00000000, 0x08000000, 0x00080000, 0x08080000,
            0x00000800, 0x08000800, 0x00080800, 0x08080800,
            0x00000008, 0x08000008, 0x00080008, 0x08080008,
            0x00000808, 0x08000808, 0x00080808, 0x08080808};

    /** Fifteenth value for inverse initial permutation of bits. */
    private final int[] fpTable15 = {
            0x00000000, 0x02000000, 0x00020000, 0x02020000,
            0x00000200, 0x02000200, 0x00020200, 0x02020200,
            0x00000002, 0x02000002, 0x00020002, 0x02020002,
            0x00000202, 0x02000202, 0x00020202, 0x02020202};

    /** Sixteenth value for inverse initial permutation of bits. */
    private final int[] fpTable16 = {
            0x00000000, 0x02000000, 0x00020000, 0x02020000,
            0x00000200, 0x02000200, 0x00020200, 0x02020200,
            0x00000002, 0x02000002, 0x00020002, 0x02020002,
            0x00000202, 0x02000202, 0x00020202, 0x02020202};

    /** First value for the initial permutation of bits. */
    private final int[] ipTable1 = {
            0x00000000, 0x00008000, 0x00000000, 0x00008000,
            0x00000080, 0x00008080, 0x00000080, 0x00008080,
            0x00000000, 0x00008000, 0x00000000, 0x00008000,
            0x00000080, 0x00008080, 0x00000080, 0x00008080};

    /** Second value for the initial permutation of bits. */
    private final int[] ipTable2 = {
            0x00000000, 0x00000000, 0x00008000, 0x00008000,
            0x00000000, 0x00000000, 0x00008000, 0x00008000,
            0x00000080, 0x00000080, 0x00008080, 0x00008080,
            0x00000080, 0x00000080, 0x00008080, 0x00008080};

    /** Third value for the initial permutation of bits. */
    private final int[] ipTable3 = {
            0x00000000, 0x80000000, 0x00000000, 0x80000000,
            0x00800000, 0x80800000, 0x00800000, 0x80800000,
            0x00000000, 0x80000000, 0x00000000, 0x80000000,
            0x00800000, 0x80800000, 0x00800000, 0x80800000};

    /** Fourth value for the initial permutation of bits. */
    private final int[] ipTable4 = {
            0x00000000, 0x00000000, 0x80000000, 0x80000000,
            0x00000000, 0x00000000, 0x80000000, 0x80000000,
            0x00800000, 0x00800000, 0x80800000, 0x80800000,
            0x00800000, 0x00800000, 0x80800000, 0x80800000};

    /** Fifth value for the initial permutation of bits. */
    private final int[] ipTable5 = {
            0x00000000, 0x00004000, 0x00000000, 0x00004000,
            0x00000040, 0x00004040, 0x00000040, 0x00004040,
            0x00000000, 0x00004000, 0x00000000, 0x00004000,
            0x00000040, 0x00004040, 0x00000040, 0x00004040};

    /** Sixth value for the initial permutation of bits. */
    private final int[] ipTable6 = {
            0x00000000, 0x00000000, 0x00004000, 0x00004000,
            0x00000000, 0x00000000, 0x00004000, 0x00004000,
            0x00000040, 0x00000040, 0x00004040, 0x00004040,
            0x00000040, 0x00000040, 0x00004040, 0x00004040};

    /** Seventh value for the initial permutation of bits. */
    private final int[] ipTable7 = {
            0x00000000, 0x40000000, 0x00000000, 0x40000000,
            0x00400000, 0x40400000, 0x00400000, 0x40400000,
            0x00000000, 0x40000000, 0x00000000, 0x40000000,
            0x00400000, 0x40400000, 0x00400000, 0x40400000};

    /** Eighth value for the initial permutation of bits. */
    private final int[] ipTable8 = {
            0x00000000, 0x00000000, 0x40000000, 0x40000000,
            0x00000000, 0x00000000, 0x40000000, 0x40000000,
            0x00400000, 0x00400000, 0x40400000, 0x40400000,
            0x00400000, 0x00400000, 0x40400000, 0x40400000};

    /** Ninth value for the initial permutation of bits. */
    private final int[] ipTable9 = {
            0x00000000, 0x00002000, 0x00000000, 0x00002000,
            0x00000020, 0x00002020, 0x00000020, 0x00002020,
            0x00000000, 0x00002000, 0x00000000, 0x00002000,
            0x00000020, 0x00002020, 0x00000020, 0x00002020};

    /** Tenth value for the initial permutation of bits. */
    private final int[] ipTable10 = {
            0x00000000, 0x00000000, 0x00002000, 0x00002000,
            0x00000000, 0x00000000, 0x00002000, 0x00002000,
            0x00000020, 0x00000020, 0x00002020, 0x00002020,
            0x00000020, 0x00000020, 0x00002020, 0x00002020};

    /** Eleventh value for the initial permutation of bits. */
    private final int[] ipTable11 = {
            0x00000000, 0x20000000, 0x00000000, 0x20000000,
            0x00200000, 0x20200000, 0x00200000, 0x20200000,
            0x00000000, 0x20000000, 0x00000000, 0x20000000,
            0x00200000, 0x20200000, 0x00200000, 0x20200000};

    /** Twelfth value for the initial permutation of bits. */
    private final int[] ipTable12 = {
            0x00000000, 0x00000000, 0x20000000, 0x20000000,
            0x00000000, 0x00000000, 0x20000000, 0x20000000,
            0x00200000, 0x00200000, 0x20200000, 0x20200000,
            0x00200000, 0x00200000, 0x20200000, 0x20200000};

    /** Thirteenth value for the initial permutation of bits. */
    private final int[] ipTable13 = {
            0x00000000, 0x00001000, 0x00000000, 0x00001000,
            0x00000010, 0x00001010, 0x00000010, 0x00001010,
            0x00000000, 0x00001000, 0x00000000, 0x00001000,
            0x00000010, 0x00001010, 0x00000010, 0x00001010};

    /** Fourteenth value for the initial permutation of bits. */
    private final int[] ipTable14 = {
            0x00000000, 0x00000000, 0x00001000, 0x00001000,
            0x00000000, 0x00000000, 0x00001000, 0x00001000,
            0x00000010, 0x00000010, 0x00001010, 0x00001010,
            0x00000010, 0x00000010, 0x00001010, 0x00001010};

    /** Fifteenth value for the initial permutation of bits. */
    private final int[] ipTable15 = {
            0x00000000, 0x10000000, 0x00000000, 0x10000000,
            0x00100000, 0x10100000, 0x00100000, 0x10100000,
            0x00000000, 0x10000000, 0x00000000, 0x10000000,
            0x00100000, 0x10100000, 0x00100000, 0x10100000};

    /** Sixteenth value for the initial permutation of bits. */
    private final int[] ipTable16 = {
            0x00000000, 0x00000000, 0x10000000, 0x10000000,
            0x00000000, 0x00000000, 0x10000000, 0x10000000,
            0x00100000, 0x00100000, 0x10100000, 0x10100000,
            0x00100000, 0x00100000, 0x10100000, 0x10100000};

    /** Seventeenth value for the initial permutation of bits. */
    private final int[] ipTable17 = {
            0x00000000, 0x00000800, 0x00000000, 0x00000800,
            0x00000008, 0x00000808, 0x00000008, 0x00000808,
            0x00000000, 0x00000800, 0x00000000, 0x00000800,
            0x00000008, 0x00000808, 0x00000008, 0x00000808};

    /** Eighteenth value for the initial permutation of bits. */
    private final int[] ipTable18 = {
            0x00000000, 0x00000000, 0x00000800, 0x00000800,
            0x00000000, 0x00000000, 0x00000800, 0x00000800,
            0x00000008, 0x00000008, 0x00000808, 0x00000808,
            0x00000008, 0x00000008, 0x00000808, 0x00000808};

    /** Nineteenth value for the initial permutation of bits. */
    private final int[] ipTable19 = {
            0x00000000, 0x08000000, 0x00000000, 0x08000000,
            0x00080000, 0x08080000, 0x00080000, 0x08080000,
            0x00000000, 0x08000000, 0x00000000, 0x08000000,
            0x00080000, 0x08080000, 0x00080000, 0x08080000};

    /** Twentieth value for the initial permutation of bits. */
    private final int[] ipTable20 = {
            0x00000000, 0x00000000, 0x08000000, 0x08000000,
            0x00000000, 0x00000000, 0x08000000, 0x08000000,
            0x00080000, 0x00080000, 0x08080000, 0x08080000,
            0x00080000, 0x00080000, 0x08080000, 0x08080000};

    /** 21st value for the initial permutation of bits. */
    private final int[] ipTable21 = {
            0x00000000, 0x00000400, 0x00000000, 0x00000400,
            0x00000004, 0x00000404, 0x00000004, 0x00000404,
            0x00000000, 0x00000400, 0x00000000, 0x00000400,
            0x00000004, 0x00000404, 0x00000004, 0x00000404};

    /** 22nd value for the initial permutation of bits. */
    private final int[] ipTable22 = {
            0x00000000, 0x00000000, 0x00000400, 0x00000400,
            0x00000000, 0x00000000, 0x00000400, 0x00000400,
            0x00000004, 0x00000004, 0x00000404, 0x00000404,
            0x00000004, 0x00000004, 0x00000404, 0x00000404};

    /** 23rd value for the initial permutation of bits. */
    private final int[] ipTable23 = {
            0x00000000, 0x04000000, 0x00000000, 0x04000000,
            0x00040000, 0x04040000, 0x00040000, 0x04040000,
            0x00000000, 0x04000000, 0x00000000, 0x04000000,
            0x00040000, 0x04040000, 0x00040000, 0x04040000};

    /** 24th value for the initial permutation of bits. */
    private final int[] ipTable24 = {
            0x00000000, 0x00000000, 0x04000000, 0x04000000,
            0x00000000, 0x00000000, 0x04000000, 0x04000000,
            0x00040000, 0x00040000, 0x04040000, 0x04040000,
            0x00040000, 0x00040000, 0x04040000, 0x04040000};

    /** 25th value for the initial permutation of bits. */
    private final int[] ipTable25 = {
            0x00000000, 0x00000200, 0x00000000, 0x00000200,
            0x00000002, 0x00000202, 0x00000002, 0x00000202,
            0x00000000, 0x00000200, 0x00000000, 0x00000200,
            0x00000002, 0x00000202, 0x00000002, 0x00000202};

    /** 26th value for the initial permutation of bits. */
    private final int[] ipTable26 = {
            0x00000000, 0x00000000, 0x00000200, 0x00000200,
            0x00000000, 0x00000000, 0x00000200, 0x00000200,
            0x00000002, 0x00000002, 0x00000202, 0x00000202,
            0x00000002, 0x00000002, 0x00000202, 0x00000202};

    /** 27th value for the initial permutation of bits. */
    private final int[] ipTable27 = {
            0x00000000, 0x02000000, 0x00000000, 0x02000000,
            0x00020000, 0x02020000, 0x00020000, 0x02020000,
            0x00000000, 0x02000000, 0x00000000, 0x02000000,
            0x00020000, 0x02020000, 0x00020000, 0x02020000};

    /** 28th value for the initial permutation of bits. */
    private final int[] ipTable28 = {
            0x00000000, 0x00000000, 0x02000000, 0x02000000,
            0x00000000, 0x00000000, 0x02000000, 0x02000000,
            0x00020000, 0x00020000, 0x02020000, 0x02020000,
            0x00020000, 0x00020000, 0x02020000, 0x02020000};

    /** 29th value for the initial permutation of bits. */
    private final int[] ipTable29 = {
            0x00000000, 0x00000100, 0x00000000, 0x00000100,
            0x00000001, 0x00000101, 0x00000001, 0x00000101,
            0x00000000, 0x00000100, 0x00000000, 0x00000100,
            0x00000001, 0x00000101, 0x00000001, 0x00000101};

    /** 30th value for the initial permutation of bits. */
    private final int[] ipTable30 = {
            0x00000000, 0x00000000, 0x00000100, 0x00000100,
            0x00000000, 0x00000000, 0x00000100, 0x00000100,
            0x00000001, 0x00000001, 0x00000101, 0x00000101,
            0x00000001, 0x00000001, 0x00000101, 0x00000101};

    /** 31st value for the initial permutation of bits. */
    private final int[] ipTable31 = {
            0x00000000, 0x01000000, 0x00000000, 0x01000000,
            0x00010000, 0x01010000, 0x00010000, 0x01010000,
            0x00000000, 0x01000000, 0x00000000, 0x01000000,
            0x00010000, 0x01010000, 0x00010000, 0x01010000};

    /** 32nd value for the initial permutation of bits. */
    private final int[] ipTable32 = {
            0x00000000, 0x00000000, 0x01000000, 0x01000000,
            0x00000000, 0x00000000, 0x01000000, 0x01000000,
            0x00010000, 0x00010000, 0x01010000, 0x01010000,
            0x00010000, 0x00010000, 0x01010000, 0x01010000};


    /**
     * Generated subKeys.
     */
    byte[] subKeys = null;

    /**
     * Direction of encryption/decryption.
     */
    boolean decrypt = false;

    /**
     * Number of bytes in each block cipher.
     */
    int blockSize = 8;

    /**
     * Permutes the specified bytes high as part of the initial permutation.
     *
     * @param data   The data.
     * @param byteNo The byte number.
     * @return The resulting permutation.
     */
    private int permuteBytesHigh(final byte data[], final int byteNo) {
        // Builds the first half from the eight bytes starting at byteNo. Each byte is split into
        // its low and high nibble, each nibble indexes one of two 16-entry odd-numbered tables,
        // and all sixteen results are ORed together. The caller must supply at least byteNo + 8
        // bytes. The & 0x0F after >> 4 drops the sign bits Java adds when a negative byte widens
        // to int. Example: byte 0x15 at byteNo gives ipTable3[5] | ipTable1[1] = 0x80800000 |
        // 0x00008000 = 0x80808000.
        return ipTable3[data[byteNo] & 0x0F] | ipTable1[(data[byteNo] >> 4) & 0x0F]
                | ipTable7[data[byteNo + 1] & 0x0F] | ipTable5[(data[byteNo + 1] >> 4) & 0x0F]
                | ipTable11[data[byteNo + 2] & 0x0F] | ipTable9[(data[byteNo + 2] >> 4) & 0x0F]
                | ipTable15[data[byteNo + 3] & 0x0F] | ipTable13[(data[byteNo + 3] >> 4) & 0x0F]
                | ipTable19[data[byteNo + 4] & 0x0F] | ipTable17[(data[byteNo + 4] >> 4) & 0x0F]
                | ipTable23[data[byteNo + 5] & 0x0F] | ipTable21[(data[byteNo + 5] >> 4) & 0x0F]
                | ipTable27[data[byteNo + 6] & 0x0F] | ipTable25[(data[byteNo + 6] >> 4) & 0x0F]
                | ipTable31[data[byteNo + 7] & 0x0F] | ipTable29[(data[byteNo + 7] >> 4) & 0x0F];
    }

    /**
     * Permutes the specified bytes low as part of the initial permutation.
     *
     * @param data   The data.
     * @param byteNo The byte number.
     * @return The resulting permutation.
     */
    private int permuteBytesLow(final byte data[], final int byteNo) {
        // Walks the same eight bytes as permuteBytesHigh, but through the even-numbered tables, so
        // each half takes bits from all eight bytes. Example: byte 0x2A at byteNo gives
        // ipTable4[10] | ipTable2[2] = 0x80800000 | 0x00008000 = 0x80808000. Byte 0x15 from the
        // other example adds nothing here, because ipTable4[5] and ipTable2[1] are both zero.
        return ipTable4[data[byteNo] & 0x0F] | ipTable2[(data[byteNo] >> 4) & 0x0F]
                | ipTable8[data[byteNo + 1] & 0x0F] | ipTable6[(data[byteNo + 1] >> 4) & 0x0F]
                | ipTable12[data[byteNo + 2] & 0x0F] | ipTable10[(data[byteNo + 2] >> 4) & 0x0F]
                | ipTable16[data[byteNo + 3] & 0x0F] | ipTable14[(data[byteNo + 3] >> 4) & 0x0F]
                | ipTable20[data[byteNo + 4] & 0x0F] | ipTable18[(data[byteNo + 4] >> 4) & 0x0F]
                | ipTable24[data[byteNo + 5] & 0x0F] | ipTable22[(data[byteNo + 5] >> 4) & 0x0F]
                | ipTable28[data[byteNo + 6] & 0x0F] | ipTable26[(data[byteNo + 6] >> 4) & 0x0F]
                | ipTable32[data[byteNo + 7] & 0x0F] | ipTable30[(data[byteNo + 7] >> 4) & 0x0F];
    }

    /**
     * Applies the inverse initial permutation and writes the block to the buffer.
     *
     * @param leftt  The left block.
     * @param rightt The right block.
     * @param buff   The buffer.
     * @param offset The offset.
     */
    private void writeBlock(int leftt, int rightt, final byte buff[], final int offset) {
        // Odd nibbles of both halves form the first word, even nibbles the second.
        final int firstWord =
                fpTable2[(leftt >> 4) & 0x0F] | fpTable4[(leftt >> 12) & 0x0F]
                        | fpTable6[(leftt >> 20) & 0x0F] | fpTable8[(leftt >> 28) & 0x0F]
                        | fpTable10[(rightt >> 4) & 0x0F] | fpTable12[(rightt >> 12) & 0x0F]
                        | fpTable14[(rightt >> 20) & 0x0F] | fpTable16[(rightt >> 28) & 0x0F];
        // Built from the nibbles at shifts 0, 8, 16 and 24 of each half. leftt feeds the odd
        // tables 1 to 7 and rightt feeds tables 9 to 15. Example: if rightt ends in nibble 3,
        // fpTable9[3] adds 0x80800000 to this word.
        final int secondWord =
                fpTable1[leftt & 0x0F] | fpTable3[(leftt >> 8) & 0x0F]
                        | fpTable5[(leftt >> 16) & 0x0F] | fpTable7[(leftt >> 24) & 0x0F]
                        | fpTable9[rightt & 0x0F] | fpTable11[(rightt >> 8) & 0x0F]
                        | fpTable13[(rightt >> 16) & 0x0F] | fpTable15[(rightt >> 24) & 0x0F];

        // Each word is stored least significant byte first, and the (byte) cast keeps only the low
        // eight bits. Example: firstWord 0x12345678 is written as 0x78, 0x56, 0x34, 0x12 at offset
        // to offset + 3. buff needs room for offset + 8 bytes; otherwise an
        // ArrayIndexOutOfBoundsException is thrown after some bytes have already been written.
        buff[offset + 0] = (byte) firstWord;
        buff[offset + 1] = (byte) (firstWord >> 8);
        buff[offset + 2] = (byte) (firstWord >> 16);
        buff[offset + 3] = (byte) (firstWord >> 24);

        // secondWord fills the upper four bytes in the same low-byte-first order, so every call
        // writes exactly eight bytes.
        buff[offset + 4] = (byte) secondWord;
        buff[offset + 5] = (byte) (secondWord >> 8);
        buff[offset + 6] = (byte) (secondWord >> 16);
        buff[offset + 7] = (byte) (secondWord >> 24);

        return;
    }

    /**
     * Encrypt/decrypt one block.
     */
    void cryptBlock(final byte buff[], final int offset, final byte to[], final int start) {

        // kn is the offset into subKeys of the current round's eight bytes, knInc is its step, and
        // n counts completed rounds. buff and to may be the same array, since all eight input
        // bytes are read into leftt and rightt before writeBlock writes anything. subKeys must
        // already be set by init; otherwise the first lookup throws NullPointerException.
        int leftt, rightt, temp, kn, knInc, n = 0, tempInt;

        // Both halves come from the same eight bytes at offset, so offset + 7 must lie within
        // buff.
        leftt = permuteBytesHigh(buff, offset);

        // rightt takes the even-table outputs of those bytes. From here on the rounds change one
        // half at a time and then trade the halves.
        rightt = permuteBytesLow(buff, offset);

        // With blockSize 8, decryption gets knInc 8 and a starting kn of 120, so kn -= knInc
        // visits 120, 112, ..., 0 and walks the schedule backwards. Encryption gets knInc -8 and
        // kn 0, so it visits 0, 8, ..., 120. Both directions touch all 16 eight-byte groups of the
        // 128-byte subKeys. Both values come from blockSize, so a blockSize above 8 would make
        // encryption step past index 127.
        if (decrypt) {
            knInc = 16 - blockSize;
            kn = 128 - blockSize;
        } else {
            // Subtracting a negative step moves forward: after two rounds kn has gone from 0 to 8
            // to 16.
            knInc = 0 - blockSize;
            kn = 0;
        }

        // Exactly 16 rounds run. The do-while body executes before its test, and n reaches 16
        // after the last round.
        do {

            // One half-round: only sub-key bytes 0, 1, 3, 5, 6 and 7 are used.
            tempInt = (rightt << 1) | ((rightt >> 31) & 0x01);
            // tempInt is rightt rotated left by one bit; for example 0x80000001 becomes
            // 0x00000003. Six-bit windows at shifts 0, 4, 12, 20 and 24 of tempInt, plus a sixth
            // index made from rightt's bit 0 as the top bit and bits 27 to 31 below it, are each
            // XORed with one sub-key byte. Sub-key bytes are never above 0x3F and never negative,
            // so each index stays within 0 to 63. The six table outputs are XORed into leftt to
            // give the new right half.
            temp = leftt
                    ^ spBox1[(tempInt & 0x3f) ^ subKeys[kn + 0]]
                    ^ spBox2[((tempInt >> 4) & 0x3f) ^ subKeys[kn + 1]]
                    ^ spBox4[((tempInt >> 12) & 0x3f) ^ subKeys[kn + 3]]
                    ^ spBox6[((tempInt >> 20) & 0x3f) ^ subKeys[kn + 5]]
                    ^ spBox7[((tempInt >> 24) & 0x3f) ^ subKeys[kn + 6]]
                    ^ spBox8[(((rightt & 0x01) << 5) | ((rightt >> 27) & 0x1f)) ^ subKeys[kn + 7]];
            // Moves kn to the next round's group of eight sub-key bytes: forward when encrypting,
            // backward when decrypting.
            kn -= knInc;

            // Feistel swap: the unchanged right half becomes the next left, and temp becomes the
            // next right. Only one half is mixed each round, so the halves must trade places every
            // round for both to be transformed.
            n += 1;
            leftt = rightt;
            rightt = temp;
        } while (n < 16);

        // The halves go out in reversed order, with rightt as writeBlock's left argument. This
        // cancels the swap made at the end of round 16.
        writeBlock(rightt, leftt, to, start);
    }

    /**
     * Encrypt a string
     */
    public String encryptString(Context context, String string) throws IOException {
        // Collects the ciphertext in memory. cryptStream closes this stream, and closing a
        // ByteArrayOutputStream has no effect on toByteArray.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // getBytes() uses the platform's default charset, so the bytes encrypted depend on it. A
        // null string throws NullPointerException here.
        ByteArrayInputStream bais = new ByteArrayInputStream(string.getBytes());

        // Always encrypts, with a key taken from context's package name. The ciphertext length is
        // the input byte length rounded up to a multiple of 8; for example, 10 bytes give 16.
        cryptStream(context, bais, baos);
        byte[] encryptedBytes = baos.toByteArray();
        // Base64.DEFAULT wraps long output into lines and ends with a newline, so the returned
        // text contains newline characters. For example, 16 encrypted bytes give 24 Base64
        // characters followed by a newline.
        String base64String = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        return base64String;
    }

    /**
     * Encrypt a stream of bytes and close the output stream.
     */
    public final void cryptStream(Context context, InputStream fin, OutputStream fout) throws IOException {

        // Always selects encryption mode and rebuilds subKeys from the package name on every call.
        // No key state carries over between calls, and the same package always gives the same
        // schedule.
        init(context, false);

        // Both buffers are sized from getBlockSize(), while the loop below hard-codes 8; the two
        // must agree, and with blockSize 8 they do. inbuff is reused for every block, so bytes
        // from the previous block stay in it until the next read or padBlock overwrites them.
        final byte[] inbuff = new byte[getBlockSize()];
        final byte[] outbuff = new byte[getBlockSize()];

        int bytesRead, more;
        // read returns -1 at end of stream, which ends the loop. Input with no bytes therefore
        // produces no output blocks, and fout is still closed. Example: 10 input bytes give one
        // full block of 8, then a read of 2.
        while ((bytesRead = fin.read(inbuff)) > 0) {
            // A short read is topped up, so only the stream's last block is padded.
            while (bytesRead < 8 && (more = fin.read(inbuff, bytesRead, 8 - bytesRead)) > 0) {
                // Adds each partial read until the block holds 8 bytes or the stream ends. A
                // result of -1 or 0 from read stops the topping-up.
                bytesRead += more;
            }
            // Only a block cut short by the end of the stream is padded. In the 10-byte example,
            // bytes 2 to 7 become spaces, which replaces the stale bytes left from the first
            // block. An input whose length is a multiple of 8 gets no padding.
            if (bytesRead < 8) {
                padBlock(inbuff, bytesRead);
            }
            // Transforms inbuff into outbuff at offset 0 of each; inbuff itself is not changed by
            // this call.
            processBlock(inbuff, 0, outbuff, 0);
            // All eight bytes are written even for a padded block, so the output length is always
            // a multiple of 8.
            fout.write(outbuff); // Write the encrypted bytes to the output stream
        }
        // Closes the caller's output stream but leaves fin open, so nothing more can be written to
        // fout after this returns.
        fout.close();

    }

    /**
     * Process a block of bytes.
     */
    void processBlock(final byte[] inbuff, final int inOffset, final byte[] outbuff,
                      final int outOffset) {
        // Delegates directly to cryptBlock. The direction comes from the decrypt field set by
        // init, not from any argument.
        cryptBlock(inbuff, inOffset, outbuff, outOffset);
    }

    /**
     * Initialise sub-keys from the application's package name.
     */
    void deriveSubKeys(Context context) {
        // Key material comes only from the package name's bytes in the default charset, so their
        // count L drives everything below. The scrambling loop runs only when L > 8. L is also the
        // divisor when picking tt bytes, so it must be positive.
        byte[] mainKey = context.getPackageName().getBytes();
        int tempInt;
        int n = 0;

        // Scrambles the key in place, moving forward one byte at a time.
        while ((n + 8) < mainKey.length) {
            // Each pass permutes the eight bytes at n to n+7 and writes the 32-bit result back
            // over bytes n to n+3, high byte first, so later passes read bytes that earlier passes
            // rewrote. The loop runs for n = 0 to L-9; a 12-byte name gives four passes, n = 0 to
            // 3. The window ends at n+7, which is at most L-2, so this loop never reads or changes
            // the last byte.
            tempInt = permuteBytesHigh(mainKey, n);
            // >>> 24 moves the top byte into the low eight bits, and the cast keeps just those
            // bits, so the sign of tempInt does not matter here.
            mainKey[n] = (byte) (tempInt >>> 24);
            mainKey[n + 1] = (byte) (tempInt >>> 16);
            mainKey[n + 2] = (byte) (tempInt >>> 8);
            mainKey[n + 3] = (byte) (tempInt);
            // The step is one byte, so consecutive windows overlap by seven bytes.
            n++;
        }

        // tt holds eight bytes picked from the scrambled mainKey. tt, not mainKey, drives the
        // bit-by-bit construction of the sub-keys below.
        byte tt[] = new byte[8];
        for (n = 0; n < 8; n++) {
            // The index adds an entry from spBox3, an entry from spBox5 and n*7, then takes the
            // result modulo L. All entries of both tables are positive and their sum stays below
            // 2^31, so the index is never negative. Example for n = 0: spBox3[7] = 0x8020 and
            // spBox5[1] = 0x2000 sum to 40992. With L = 12, 40992 % 12 = 0, so tt[0] = mainKey[0].
            // Different n may pick the same position, especially when L is small.
            tt[n] = mainKey[(spBox3[(n * 31 + 7) % 64] + spBox5[(n * 5 + 1) % 64] + (n * 7)) % mainKey.length];
        }

        // myKey has 128 bytes, eight per round for 16 rounds, and starts all zero like every Java
        // array. The blocks below only OR bits in, so their order does not matter and no bit is
        // ever cleared. Every value ORed in is a single bit from 0x01 to 0x20, so each byte ends
        // between 0 and 0x3F, matching the six-bit indexes in cryptBlock.
        final byte[] myKey = new byte[8 * 16];
        // Each of the 56 tests below checks one bit of a tt byte, from 0x80 down to 0x02; bit 0x01
        // of a tt byte never influences subKeys. A set bit spreads into a dozen or more sub-key
        // bits across many rounds. Here, myKey[3] belongs to round group 0 (bytes 0 to 7) and
        // myKey[122] to group 15 (bytes 120 to 127).
        if ((tt[0] & 0x80) != 0) {
            myKey[3] |= 0x02;
            myKey[9] |= 0x08;
            myKey[18] |= 0x08;
            myKey[27] |= 0x20;
            myKey[33] |= 0x02;
            myKey[42] |= 0x10;
            myKey[48] |= 0x08;
            myKey[65] |= 0x10;
            myKey[74] |= 0x02;
            myKey[80] |= 0x02;
            myKey[89] |= 0x04;
            myKey[99] |= 0x10;
            myKey[104] |= 0x04;
            myKey[122] |= 0x20;
        }
        // Different tests can target the same byte, and their bits combine. myKey[18] takes 0x08
        // from the test above and 0x04 from this one, so with both bits set it holds 0x0C.
        if ((tt[0] & 0x40) != 0) {
            myKey[1] |= 0x04;
            myKey[8] |= 0x01;
            myKey[18] |= 0x04;
            myKey[25] |= 0x20;
            myKey[34] |= 0x20;
            myKey[41] |= 0x08;
            myKey[50] |= 0x08;
            myKey[59] |= 0x20;
            myKey[64] |= 0x10;
            myKey[75] |= 0x04;
            myKey[90] |= 0x01;
            myKey[97] |= 0x10;
            myKey[106] |= 0x02;
            myKey[112] |= 0x02;
            myKey[123] |= 0x01;
        }
        // Block sizes vary from 12 to 15 assignments; this block sets 12 bits, so not every tt bit
        // controls the same number of sub-key bits.
        if ((tt[0] & 0x20) != 0) {
            myKey[2] |= 0x01;
            myKey[19] |= 0x08;
            myKey[35] |= 0x01;
            myKey[40] |= 0x01;
            myKey[50] |= 0x04;
            myKey[57] |= 0x20;
            myKey[75] |= 0x02;
            myKey[80] |= 0x20;
            myKey[89] |= 0x01;
            myKey[96] |= 0x10;
            myKey[107] |= 0x04;
            myKey[120] |= 0x08;
        }
        // Bits of one tt byte can also meet in one sub-key byte. myKey[108] takes 0x04 here, then
        // 0x20 and 0x10 from the next two tests, giving 0x34 when all three bits of tt[0] are set.
        if ((tt[0] & 0x10) != 0) {
            myKey[4] |= 0x20;
            myKey[20] |= 0x02;
            myKey[31] |= 0x04;
            myKey[37] |= 0x20;
            myKey[47] |= 0x01;
            myKey[54] |= 0x01;
            myKey[63] |= 0x02;
            myKey[68] |= 0x01;
            myKey[78] |= 0x04;
            myKey[84] |= 0x08;
            myKey[101] |= 0x10;
            myKey[108] |= 0x04;
            myKey[119] |= 0x10;
            myKey[126] |= 0x08;
        }
        if ((tt[0] & 0x08) != 0) {
            myKey[5] |= 0x04;
            myKey[15] |= 0x04;
            myKey[21] |= 0x20;
            myKey[31] |= 0x01;
            myKey[38] |= 0x01;
            myKey[47] |= 0x02;
            myKey[53] |= 0x02;
            myKey[68] |= 0x08;
            myKey[85] |= 0x10;
            myKey[92] |= 0x04;
            myKey[103] |= 0x10;
            myKey[108] |= 0x20;
            myKey[118] |= 0x20;
            myKey[124] |= 0x02;
        }
        if ((tt[0] & 0x04) != 0) {
            myKey[15] |= 0x02;
            myKey[21] |= 0x02;
            myKey[39] |= 0x08;
            myKey[46] |= 0x10;
            myKey[55] |= 0x20;
            myKey[61] |= 0x01;
            myKey[71] |= 0x10;
            myKey[76] |= 0x20;
            myKey[86] |= 0x20;
            myKey[93] |= 0x04;
            myKey[102] |= 0x02;
            myKey[108] |= 0x10;
            myKey[117] |= 0x08;
            myKey[126] |= 0x01;
        }
        // Last test for tt[0]; seven of its eight bits have now been used, and the same pattern
        // repeats for tt[1] through tt[7].
        if ((tt[0] & 0x02) != 0) {
            myKey[14] |= 0x10;
            myKey[23] |= 0x20;
            myKey[29] |= 0x01;
            myKey[38] |= 0x08;
            myKey[52] |= 0x02;
            myKey[63] |= 0x04;
            myKey[70] |= 0x02;
            myKey[76] |= 0x10;
            myKey[85] |= 0x08;
            myKey[100] |= 0x01;
            myKey[110] |= 0x04;
            myKey[116] |= 0x08;
            myKey[127] |= 0x08;
        }
        // tt[1] starts here. Its bits go into the same 128-byte array, so bytes that tt[0] already
        // touched keep receiving bits. For example, myKey[1] may already hold 0x04 from tt[0] &
        // 0x40 and can now gain 0x08, becoming 0x0C.
        if ((tt[1] & 0x80) != 0) {
            myKey[1] |= 0x08;
            myKey[8] |= 0x20;
            myKey[17] |= 0x01;
            myKey[24] |= 0x10;
            myKey[35] |= 0x04;
            myKey[50] |= 0x01;
            myKey[57] |= 0x10;
            myKey[67] |= 0x08;
            myKey[83] |= 0x01;
            myKey[88] |= 0x01;
            myKey[98] |= 0x04;
            myKey[105] |= 0x20;
            myKey[114] |= 0x20;
            myKey[123] |= 0x02;
        }
        if ((tt[1] & 0x40) != 0) {
            myKey[0] |= 0x01;
            myKey[11] |= 0x10;
            myKey[16] |= 0x04;
            myKey[35] |= 0x02;
            myKey[40] |= 0x20;
            myKey[49] |= 0x01;
            myKey[56] |= 0x10;
            myKey[65] |= 0x02;
            myKey[74] |= 0x10;
            myKey[80] |= 0x08;
            myKey[99] |= 0x08;
            myKey[115] |= 0x01;
            myKey[121] |= 0x04;
        }
        if ((tt[1] & 0x20) != 0) {
            myKey[9] |= 0x10;
            myKey[18] |= 0x02;
            myKey[24] |= 0x02;
            myKey[33] |= 0x04;
            myKey[43] |= 0x10;
            myKey[48] |= 0x04;
            myKey[66] |= 0x20;
            myKey[73] |= 0x08;
            myKey[82] |= 0x08;
            myKey[91] |= 0x20;
            myKey[97] |= 0x02;
            myKey[106] |= 0x10;
            myKey[112] |= 0x08;
            myKey[122] |= 0x01;
        }
        if ((tt[1] & 0x10) != 0) {
            myKey[14] |= 0x20;
            myKey[21] |= 0x04;
            myKey[30] |= 0x02;
            myKey[36] |= 0x10;
            myKey[45] |= 0x08;
            myKey[60] |= 0x01;
            myKey[69] |= 0x02;
            myKey[87] |= 0x08;
            myKey[94] |= 0x10;
            myKey[103] |= 0x20;
            myKey[109] |= 0x01;
            myKey[118] |= 0x08;
            myKey[124] |= 0x20;
        }
        if ((tt[1] & 0x08) != 0) {
            myKey[7] |= 0x04;
            myKey[14] |= 0x02;
            myKey[20] |= 0x10;
            myKey[29] |= 0x08;
            myKey[44] |= 0x01;
            myKey[54] |= 0x04;
            myKey[60] |= 0x08;
            myKey[71] |= 0x08;
            myKey[78] |= 0x10;
            myKey[87] |= 0x20;
            myKey[93] |= 0x01;
            myKey[102] |= 0x08;
            myKey[116] |= 0x02;
            myKey[125] |= 0x04;
        }
        if ((tt[1] & 0x04) != 0) {
            myKey[7] |= 0x02;
            myKey[12] |= 0x01;
            myKey[22] |= 0x04;
            myKey[28] |= 0x08;
            myKey[45] |= 0x10;
            myKey[52] |= 0x04;
            myKey[63] |= 0x10;
            myKey[70] |= 0x08;
            myKey[84] |= 0x02;
            myKey[95] |= 0x04;
            myKey[101] |= 0x20;
            myKey[111] |= 0x01;
            myKey[118] |= 0x01;
        }
        if ((tt[1] & 0x02) != 0) {
            myKey[6] |= 0x10;
            myKey[13] |= 0x10;
            myKey[20] |= 0x04;
            myKey[31] |= 0x10;
            myKey[36] |= 0x20;
            myKey[46] |= 0x20;
            myKey[53] |= 0x04;
            myKey[62] |= 0x02;
            myKey[69] |= 0x20;
            myKey[79] |= 0x01;
            myKey[86] |= 0x01;
            myKey[95] |= 0x02;
            myKey[101] |= 0x02;
            myKey[119] |= 0x08;
        }
        // tt[2] starts here. When encrypting, round r reads bytes 8r to 8r+7. So myKey[0] here
        // feeds the spBox1 lookup of the very first round, and myKey[121] feeds the spBox2 lookup
        // of the last round.
        if ((tt[2] & 0x80) != 0) {
            myKey[0] |= 0x20;
            myKey[10] |= 0x08;
            myKey[19] |= 0x20;
            myKey[25] |= 0x02;
            myKey[34] |= 0x10;
            myKey[40] |= 0x08;
            myKey[59] |= 0x08;
            myKey[66] |= 0x02;
            myKey[72] |= 0x02;
            myKey[81] |= 0x04;
            myKey[91] |= 0x10;
            myKey[96] |= 0x04;
            myKey[115] |= 0x02;
            myKey[121] |= 0x08;
        }
        if ((tt[2] & 0x40) != 0) {
            myKey[3] |= 0x10;
            myKey[10] |= 0x04;
            myKey[17] |= 0x20;
            myKey[26] |= 0x20;
            myKey[33] |= 0x08;
            myKey[42] |= 0x08;
            myKey[51] |= 0x20;
            myKey[57] |= 0x02;
            myKey[67] |= 0x04;
            myKey[82] |= 0x01;
            myKey[89] |= 0x10;
            myKey[98] |= 0x02;
            myKey[104] |= 0x02;
            myKey[113] |= 0x04;
            myKey[120] |= 0x01;
        }
        if ((tt[2] & 0x20) != 0) {
            myKey[1] |= 0x10;
            myKey[11] |= 0x08;
            myKey[27] |= 0x01;
            myKey[32] |= 0x01;
            myKey[42] |= 0x04;
            myKey[49] |= 0x20;
            myKey[58] |= 0x20;
            myKey[67] |= 0x02;
            myKey[72] |= 0x20;
            myKey[81] |= 0x01;
            myKey[88] |= 0x10;
            myKey[99] |= 0x04;
            myKey[114] |= 0x01;
        }
        if ((tt[2] & 0x10) != 0) {
            myKey[6] |= 0x20;
            myKey[12] |= 0x02;
            myKey[23] |= 0x04;
            myKey[29] |= 0x20;
            myKey[39] |= 0x01;
            myKey[46] |= 0x01;
            myKey[55] |= 0x02;
            myKey[61] |= 0x02;
            myKey[70] |= 0x04;
            myKey[76] |= 0x08;
            myKey[93] |= 0x10;
            myKey[100] |= 0x04;
            myKey[111] |= 0x10;
            myKey[116] |= 0x20;
        }
        if ((tt[2] & 0x08) != 0) {
            myKey[6] |= 0x02;
            myKey[13] |= 0x20;
            myKey[23] |= 0x01;
            myKey[30] |= 0x01;
            myKey[39] |= 0x02;
            myKey[45] |= 0x02;
            myKey[63] |= 0x08;
            myKey[77] |= 0x10;
            myKey[84] |= 0x04;
            myKey[95] |= 0x10;
            myKey[100] |= 0x20;
            myKey[110] |= 0x20;
            myKey[117] |= 0x04;
            myKey[127] |= 0x04;
        }
        if ((tt[2] & 0x04) != 0) {
            myKey[4] |= 0x01;
            myKey[13] |= 0x02;
            myKey[31] |= 0x08;
            myKey[38] |= 0x10;
            myKey[47] |= 0x20;
            myKey[53] |= 0x01;
            myKey[62] |= 0x08;
            myKey[68] |= 0x20;
            myKey[78] |= 0x20;
            myKey[85] |= 0x04;
            myKey[94] |= 0x02;
            myKey[100] |= 0x10;
            myKey[109] |= 0x08;
            myKey[127] |= 0x02;
        }
        if ((tt[2] & 0x02) != 0) {
            myKey[5] |= 0x10;
            myKey[15] |= 0x20;
            myKey[21] |= 0x01;
            myKey[30] |= 0x08;
            myKey[44] |= 0x02;
            myKey[55] |= 0x04;
            myKey[61] |= 0x20;
            myKey[68] |= 0x10;
            myKey[77] |= 0x08;
            myKey[92] |= 0x01;
            myKey[102] |= 0x04;
            myKey[108] |= 0x08;
            myKey[126] |= 0x10;
        }
        // tt[3] starts here. myKey[9] is byte 1 of round group 1, so it is XORed into the spBox2
        // index of the second encryption round and of the fifteenth decryption round, because
        // decryption reaches kn = 8 after fourteen steps down from 120.
        if ((tt[3] & 0x80) != 0) {
            myKey[2] |= 0x08;
            myKey[9] |= 0x01;
            myKey[16] |= 0x10;
            myKey[27] |= 0x04;
            myKey[42] |= 0x01;
            myKey[49] |= 0x10;
            myKey[58] |= 0x02;
            myKey[75] |= 0x01;
            myKey[80] |= 0x01;
            myKey[90] |= 0x04;
            myKey[97] |= 0x20;
            myKey[106] |= 0x20;
            myKey[113] |= 0x08;
            myKey[120] |= 0x20;
        }
        if ((tt[3] & 0x40) != 0) {
            myKey[2] |= 0x04;
            myKey[8] |= 0x04;
            myKey[27] |= 0x02;
            myKey[32] |= 0x20;
            myKey[41] |= 0x01;
            myKey[48] |= 0x10;
            myKey[59] |= 0x04;
            myKey[66] |= 0x10;
            myKey[72] |= 0x08;
            myKey[91] |= 0x08;
            myKey[107] |= 0x01;
            myKey[112] |= 0x01;
            myKey[123] |= 0x10;
        }
        if ((tt[3] & 0x20) != 0) {
            myKey[3] |= 0x08;
            myKey[10] |= 0x02;
            myKey[16] |= 0x02;
            myKey[25] |= 0x04;
            myKey[35] |= 0x10;
            myKey[40] |= 0x04;
            myKey[59] |= 0x02;
            myKey[65] |= 0x08;
            myKey[74] |= 0x08;
            myKey[83] |= 0x20;
            myKey[89] |= 0x02;
            myKey[98] |= 0x10;
            myKey[104] |= 0x08;
            myKey[121] |= 0x10;
        }
        if ((tt[3] & 0x10) != 0) {
            myKey[4] |= 0x02;
            myKey[13] |= 0x04;
            myKey[22] |= 0x02;
            myKey[28] |= 0x10;
            myKey[37] |= 0x08;
            myKey[52] |= 0x01;
            myKey[62] |= 0x04;
            myKey[79] |= 0x08;
            myKey[86] |= 0x10;
            myKey[95] |= 0x20;
            myKey[101] |= 0x01;
            myKey[110] |= 0x08;
            myKey[126] |= 0x20;
        }
        // Example with only this test firing: myKey[5] becomes 0x20. In the first encryption round
        // that byte is XORed into the spBox6 index, so a window value of 0x15 becomes 0x35.
        if ((tt[3] & 0x08) != 0) {
            myKey[5] |= 0x20;
            myKey[12] |= 0x10;
            myKey[21] |= 0x08;
            myKey[36] |= 0x01;
            myKey[46] |= 0x04;
            myKey[52] |= 0x08;
            myKey[70] |= 0x10;
            myKey[79] |= 0x20;
            myKey[85] |= 0x01;
            myKey[94] |= 0x08;
            myKey[108] |= 0x02;
            myKey[119] |= 0x04;
            myKey[126] |= 0x02;
        }
        if ((tt[3] & 0x04) != 0) {
            myKey[5] |= 0x02;
            myKey[14] |= 0x04;
            myKey[20] |= 0x08;
            myKey[37] |= 0x10;
            myKey[44] |= 0x04;
            myKey[55] |= 0x10;
            myKey[60] |= 0x20;
            myKey[76] |= 0x02;
            myKey[87] |= 0x04;
            myKey[93] |= 0x20;
            myKey[103] |= 0x01;
            myKey[110] |= 0x01;
            myKey[119] |= 0x02;
            myKey[124] |= 0x01;
        }
        if ((tt[3] & 0x02) != 0) {
            myKey[7] |= 0x20;
            myKey[12] |= 0x04;
            myKey[23] |= 0x10;
            myKey[28] |= 0x20;
            myKey[38] |= 0x20;
            myKey[45] |= 0x04;
            myKey[54] |= 0x02;
            myKey[60] |= 0x10;
            myKey[71] |= 0x01;
            myKey[78] |= 0x01;
            myKey[87] |= 0x02;
            myKey[93] |= 0x02;
            myKey[111] |= 0x08;
            myKey[118] |= 0x10;
            myKey[125] |= 0x10;
        }
        // tt[4] starts here. Example: if this test alone sets myKey[64] to 0x02, then in the ninth
        // encryption round (kn = 64) a low tempInt window of 0x3F gives the spBox1 index 0x3F ^
        // 0x02 = 0x3D, which is 61.
        if ((tt[4] & 0x80) != 0) {
            myKey[1] |= 0x01;
            myKey[11] |= 0x20;
            myKey[17] |= 0x02;
            myKey[26] |= 0x10;
            myKey[32] |= 0x08;
            myKey[51] |= 0x08;
            myKey[64] |= 0x02;
            myKey[73] |= 0x04;
            myKey[83] |= 0x10;
            myKey[88] |= 0x04;
            myKey[107] |= 0x02;
            myKey[112] |= 0x20;
            myKey[122] |= 0x08;
        }
        if ((tt[4] & 0x40) != 0) {
            myKey[0] |= 0x04;
            myKey[9] |= 0x20;
            myKey[18] |= 0x20;
            myKey[25] |= 0x08;
            myKey[34] |= 0x08;
            myKey[43] |= 0x20;
            myKey[49] |= 0x02;
            myKey[58] |= 0x10;
            myKey[74] |= 0x01;
            myKey[81] |= 0x10;
            myKey[90] |= 0x02;
            myKey[96] |= 0x02;
            myKey[105] |= 0x04;
            myKey[115] |= 0x10;
            myKey[122] |= 0x04;
        }
        if ((tt[4] & 0x20) != 0) {
            myKey[2] |= 0x02;
            myKey[19] |= 0x01;
            myKey[24] |= 0x01;
            myKey[34] |= 0x04;
            myKey[41] |= 0x20;
            myKey[50] |= 0x20;
            myKey[57] |= 0x08;
            myKey[64] |= 0x20;
            myKey[73] |= 0x01;
            myKey[80] |= 0x10;
            myKey[91] |= 0x04;
            myKey[106] |= 0x01;
            myKey[113] |= 0x10;
            myKey[123] |= 0x08;
        }
        if ((tt[4] & 0x10) != 0) {
            myKey[3] |= 0x04;
            myKey[10] |= 0x10;
            myKey[16] |= 0x08;
            myKey[35] |= 0x08;
            myKey[51] |= 0x01;
            myKey[56] |= 0x01;
            myKey[67] |= 0x10;
            myKey[72] |= 0x04;
            myKey[91] |= 0x02;
            myKey[96] |= 0x20;
            myKey[105] |= 0x01;
            myKey[112] |= 0x10;
            myKey[121] |= 0x02;
        }
        if ((tt[4] & 0x08) != 0) {
            myKey[4] |= 0x10;
            myKey[15] |= 0x01;
            myKey[22] |= 0x01;
            myKey[31] |= 0x02;
            myKey[37] |= 0x02;
            myKey[55] |= 0x08;
            myKey[62] |= 0x10;
            myKey[69] |= 0x10;
            myKey[76] |= 0x04;
            myKey[87] |= 0x10;
            myKey[92] |= 0x20;
            myKey[102] |= 0x20;
            myKey[109] |= 0x04;
            myKey[118] |= 0x02;
            myKey[125] |= 0x20;
        }
        if ((tt[4] & 0x04) != 0) {
            myKey[6] |= 0x04;
            myKey[23] |= 0x08;
            myKey[30] |= 0x10;
            myKey[39] |= 0x20;
            myKey[45] |= 0x01;
            myKey[54] |= 0x08;
            myKey[70] |= 0x20;
            myKey[77] |= 0x04;
            myKey[86] |= 0x02;
            myKey[92] |= 0x10;
            myKey[101] |= 0x08;
            myKey[116] |= 0x01;
            myKey[125] |= 0x02;
        }
        if ((tt[4] & 0x02) != 0) {
            myKey[4] |= 0x04;
            myKey[13] |= 0x01;
            myKey[22] |= 0x08;
            myKey[36] |= 0x02;
            myKey[47] |= 0x04;
            myKey[53] |= 0x20;
            myKey[63] |= 0x01;
            myKey[69] |= 0x08;
            myKey[84] |= 0x01;
            myKey[94] |= 0x04;
            myKey[100] |= 0x08;
            myKey[117] |= 0x10;
            myKey[127] |= 0x20;
        }
        // tt[5] starts here, and this block sets 15 bits, the most any single test sets.
        if ((tt[5] & 0x80) != 0) {
            myKey[3] |= 0x20;
            myKey[8] |= 0x10;
            myKey[19] |= 0x04;
            myKey[34] |= 0x01;
            myKey[41] |= 0x10;
            myKey[50] |= 0x02;
            myKey[56] |= 0x02;
            myKey[67] |= 0x01;
            myKey[72] |= 0x01;
            myKey[82] |= 0x04;
            myKey[89] |= 0x20;
            myKey[98] |= 0x20;
            myKey[105] |= 0x08;
            myKey[114] |= 0x08;
            myKey[121] |= 0x01;
        }
        if ((tt[5] & 0x40) != 0) {
            myKey[1] |= 0x20;
            myKey[19] |= 0x02;
            myKey[24] |= 0x20;
            myKey[33] |= 0x01;
            myKey[40] |= 0x10;
            myKey[51] |= 0x04;
            myKey[64] |= 0x08;
            myKey[83] |= 0x08;
            myKey[99] |= 0x01;
            myKey[104] |= 0x01;
            myKey[114] |= 0x04;
            myKey[120] |= 0x04;
        }
        if ((tt[5] & 0x20) != 0) {
            myKey[8] |= 0x02;
            myKey[17] |= 0x04;
            myKey[27] |= 0x10;
            myKey[32] |= 0x04;
            myKey[51] |= 0x02;
            myKey[56] |= 0x20;
            myKey[66] |= 0x08;
            myKey[75] |= 0x20;
            myKey[81] |= 0x02;
            myKey[90] |= 0x10;
            myKey[96] |= 0x08;
            myKey[115] |= 0x08;
            myKey[122] |= 0x02;
        }
        // Example: if tt[5] is 0x12, only this test (0x10) and the 0x02 test below fire. The 0x80,
        // 0x40, 0x20, 0x08 and 0x04 tests leave myKey unchanged.
        if ((tt[5] & 0x10) != 0) {
            myKey[2] |= 0x10;
            myKey[18] |= 0x01;
            myKey[25] |= 0x10;
            myKey[34] |= 0x02;
            myKey[40] |= 0x02;
            myKey[49] |= 0x04;
            myKey[59] |= 0x10;
            myKey[66] |= 0x04;
            myKey[73] |= 0x20;
            myKey[82] |= 0x20;
            myKey[89] |= 0x08;
            myKey[98] |= 0x08;
            myKey[107] |= 0x20;
            myKey[113] |= 0x02;
            myKey[123] |= 0x04;
        }
        if ((tt[5] & 0x08) != 0) {
            myKey[7] |= 0x01;
            myKey[13] |= 0x08;
            myKey[28] |= 0x01;
            myKey[38] |= 0x04;
            myKey[44] |= 0x08;
            myKey[61] |= 0x10;
            myKey[71] |= 0x20;
            myKey[77] |= 0x01;
            myKey[86] |= 0x08;
            myKey[100] |= 0x02;
            myKey[111] |= 0x04;
            myKey[117] |= 0x20;
            myKey[124] |= 0x10;
        }
        if ((tt[5] & 0x04) != 0) {
            myKey[12] |= 0x08;
            myKey[29] |= 0x10;
            myKey[36] |= 0x04;
            myKey[47] |= 0x10;
            myKey[52] |= 0x20;
            myKey[62] |= 0x20;
            myKey[68] |= 0x02;
            myKey[79] |= 0x04;
            myKey[85] |= 0x20;
            myKey[95] |= 0x01;
            myKey[102] |= 0x01;
            myKey[111] |= 0x02;
            myKey[117] |= 0x02;
            myKey[126] |= 0x04;
        }
        if ((tt[5] & 0x02) != 0) {
            myKey[5] |= 0x01;
            myKey[15] |= 0x10;
            myKey[20] |= 0x20;
            myKey[30] |= 0x20;
            myKey[37] |= 0x04;
            myKey[46] |= 0x02;
            myKey[52] |= 0x10;
            myKey[61] |= 0x08;
            myKey[70] |= 0x01;
            myKey[79] |= 0x02;
            myKey[85] |= 0x02;
            myKey[103] |= 0x08;
            myKey[110] |= 0x10;
            myKey[119] |= 0x20;
            myKey[124] |= 0x04;
        }
        // myKey[0] collects one bit from each of six tests: 0x01 from tt[1] & 0x40, 0x20 from
        // tt[2] & 0x80, 0x04 from tt[4] & 0x40, 0x10 here, 0x02 from tt[6] & 0x20 and 0x08 from
        // tt[7] & 0x10. With all six set it reaches 0x3F. With only this test and tt[2] & 0x80 it
        // is 0x30.
        if ((tt[6] & 0x80) != 0) {
            myKey[0] |= 0x10;
            myKey[9] |= 0x02;
            myKey[18] |= 0x10;
            myKey[24] |= 0x08;
            myKey[43] |= 0x08;
            myKey[59] |= 0x01;
            myKey[65] |= 0x04;
            myKey[75] |= 0x10;
            myKey[80] |= 0x04;
            myKey[99] |= 0x02;
            myKey[104] |= 0x20;
            myKey[113] |= 0x01;
            myKey[123] |= 0x20;
        }
        if ((tt[6] & 0x40) != 0) {
            myKey[10] |= 0x20;
            myKey[17] |= 0x08;
            myKey[26] |= 0x08;
            myKey[35] |= 0x20;
            myKey[41] |= 0x02;
            myKey[50] |= 0x10;
            myKey[56] |= 0x08;
            myKey[66] |= 0x01;
            myKey[73] |= 0x10;
            myKey[82] |= 0x02;
            myKey[88] |= 0x02;
            myKey[97] |= 0x04;
            myKey[107] |= 0x10;
            myKey[112] |= 0x04;
            myKey[121] |= 0x20;
        }
        if ((tt[6] & 0x20) != 0) {
            myKey[0] |= 0x02;
            myKey[11] |= 0x01;
            myKey[16] |= 0x01;
            myKey[26] |= 0x04;
            myKey[33] |= 0x20;
            myKey[42] |= 0x20;
            myKey[49] |= 0x08;
            myKey[58] |= 0x08;
            myKey[65] |= 0x01;
            myKey[72] |= 0x10;
            myKey[83] |= 0x04;
            myKey[98] |= 0x01;
            myKey[105] |= 0x10;
            myKey[114] |= 0x02;
        }
        // This block sets 12 bits. One of them is myKey[64] |= 0x04, which sits at offset 0 of
        // round group 8 and so feeds spBox1 in the ninth encryption round.
        if ((tt[6] & 0x10) != 0) {
            myKey[8] |= 0x08;
            myKey[27] |= 0x08;
            myKey[43] |= 0x01;
            myKey[48] |= 0x01;
            myKey[58] |= 0x04;
            myKey[64] |= 0x04;
            myKey[83] |= 0x02;
            myKey[88] |= 0x20;
            myKey[97] |= 0x01;
            myKey[104] |= 0x10;
            myKey[115] |= 0x04;
            myKey[122] |= 0x10;
        }
        if ((tt[6] & 0x08) != 0) {
            myKey[5] |= 0x08;
            myKey[14] |= 0x01;
            myKey[23] |= 0x02;
            myKey[29] |= 0x02;
            myKey[47] |= 0x08;
            myKey[54] |= 0x10;
            myKey[63] |= 0x20;
            myKey[68] |= 0x04;
            myKey[79] |= 0x10;
            myKey[84] |= 0x20;
            myKey[94] |= 0x20;
            myKey[101] |= 0x04;
            myKey[110] |= 0x02;
            myKey[116] |= 0x10;
            myKey[127] |= 0x01;
        }
        if ((tt[6] & 0x04) != 0) {
            myKey[4] |= 0x08;
            myKey[15] |= 0x08;
            myKey[22] |= 0x10;
            myKey[31] |= 0x20;
            myKey[37] |= 0x01;
            myKey[46] |= 0x08;
            myKey[60] |= 0x02;
            myKey[69] |= 0x04;
            myKey[78] |= 0x02;
            myKey[84] |= 0x10;
            myKey[93] |= 0x08;
            myKey[108] |= 0x01;
            myKey[118] |= 0x04;
        }
        if ((tt[6] & 0x02) != 0) {
            myKey[7] |= 0x10;
            myKey[14] |= 0x08;
            myKey[28] |= 0x02;
            myKey[39] |= 0x04;
            myKey[45] |= 0x20;
            myKey[55] |= 0x01;
            myKey[62] |= 0x01;
            myKey[76] |= 0x01;
            myKey[86] |= 0x04;
            myKey[92] |= 0x08;
            myKey[109] |= 0x10;
            myKey[116] |= 0x04;
            myKey[125] |= 0x01;
        }
        // tt[7] starts here; it is the last tt byte, so after its seven tests every bit of myKey
        // is settled.
        if ((tt[7] & 0x80) != 0) {
            myKey[1] |= 0x02;
            myKey[11] |= 0x04;
            myKey[26] |= 0x01;
            myKey[33] |= 0x10;
            myKey[42] |= 0x02;
            myKey[48] |= 0x02;
            myKey[57] |= 0x04;
            myKey[64] |= 0x01;
            myKey[74] |= 0x04;
            myKey[81] |= 0x20;
            myKey[90] |= 0x20;
            myKey[97] |= 0x08;
            myKey[106] |= 0x08;
            myKey[115] |= 0x20;
            myKey[120] |= 0x10;
        }
        if ((tt[7] & 0x40) != 0) {
            myKey[2] |= 0x20;
            myKey[11] |= 0x02;
            myKey[16] |= 0x20;
            myKey[25] |= 0x01;
            myKey[32] |= 0x10;
            myKey[43] |= 0x04;
            myKey[58] |= 0x01;
            myKey[75] |= 0x08;
            myKey[91] |= 0x01;
            myKey[96] |= 0x01;
            myKey[106] |= 0x04;
            myKey[113] |= 0x20;
        }
        if ((tt[7] & 0x20) != 0) {
            myKey[3] |= 0x01;
            myKey[9] |= 0x04;
            myKey[19] |= 0x10;
            myKey[24] |= 0x04;
            myKey[43] |= 0x02;
            myKey[48] |= 0x20;
            myKey[57] |= 0x01;
            myKey[67] |= 0x20;
            myKey[73] |= 0x02;
            myKey[82] |= 0x10;
            myKey[88] |= 0x08;
            myKey[107] |= 0x08;
            myKey[120] |= 0x02;
        }
        if ((tt[7] & 0x10) != 0) {
            myKey[0] |= 0x08;
            myKey[10] |= 0x01;
            myKey[17] |= 0x10;
            myKey[26] |= 0x02;
            myKey[32] |= 0x02;
            myKey[41] |= 0x04;
            myKey[51] |= 0x10;
            myKey[56] |= 0x04;
            myKey[65] |= 0x20;
            myKey[74] |= 0x20;
            myKey[81] |= 0x08;
            myKey[90] |= 0x08;
            myKey[99] |= 0x20;
            myKey[105] |= 0x02;
            myKey[114] |= 0x10;
        }
        if ((tt[7] & 0x08) != 0) {
            myKey[6] |= 0x01;
            myKey[20] |= 0x01;
            myKey[30] |= 0x04;
            myKey[36] |= 0x08;
            myKey[53] |= 0x10;
            myKey[60] |= 0x04;
            myKey[69] |= 0x01;
            myKey[78] |= 0x08;
            myKey[92] |= 0x02;
            myKey[103] |= 0x04;
            myKey[109] |= 0x20;
            myKey[119] |= 0x01;
            myKey[125] |= 0x08;
        }
        if ((tt[7] & 0x04) != 0) {
            myKey[7] |= 0x08;
            myKey[21] |= 0x10;
            myKey[28] |= 0x04;
            myKey[39] |= 0x10;
            myKey[44] |= 0x20;
            myKey[54] |= 0x20;
            myKey[61] |= 0x04;
            myKey[71] |= 0x04;
            myKey[77] |= 0x20;
            myKey[87] |= 0x01;
            myKey[94] |= 0x01;
            myKey[103] |= 0x02;
            myKey[109] |= 0x02;
            myKey[124] |= 0x08;
        }
        // Final test. Once it completes, each myKey byte is the OR of the single bits its firing
        // tests contributed and is never above 0x3F.
        if ((tt[7] & 0x02) != 0) {
            myKey[6] |= 0x08;
            myKey[12] |= 0x20;
            myKey[22] |= 0x20;
            myKey[29] |= 0x04;
            myKey[38] |= 0x02;
            myKey[44] |= 0x10;
            myKey[53] |= 0x08;
            myKey[71] |= 0x02;
            myKey[77] |= 0x02;
            myKey[95] |= 0x08;
            myKey[102] |= 0x10;
            myKey[111] |= 0x20;
            myKey[117] |= 0x01;
            myKey[127] |= 0x10;
        }

        // Publishes the finished schedule; on a new instance subKeys is null until this line runs.
        // myKey is a fresh array, so any earlier schedule is replaced, not modified.
        subKeys = myKey;
    }

    /**
     * Returns the block size in bytes.
     */
    int getBlockSize() {
        // Fixed at 8 by the field initialiser. cryptStream sizes its buffers from this value, and
        // cryptBlock derives its sub-key step and starting offset from it.
        return blockSize;
    }

    /**
     * Initialises cipher for encryption or decryption.
     *
     * @param dec True for decryption.
     */
    void init(Context context, final boolean dec) {
        // Both assignments must finish before cryptBlock runs: decrypt chooses the direction of
        // the sub-key walk, and deriveSubKeys fills subKeys.
        decrypt = dec;
        // Rebuilds the whole schedule on every init, even when the package name is unchanged.
        deriveSubKeys(context);
    }

    /**
     * Padding the last block.
     */
    protected void padBlock(final byte[] data, int off) {
        // Use a space for padding
        while (off < 8) {
            // Writes byte 0x20, the space character, into every position from off to 7; with off =
            // 2 that is six bytes. If off is already 8 or more, nothing changes. data must be at
            // least 8 bytes long, because the limit is the literal 8 rather than blockSize.
            data[off] = ' ';
            off++;
        }
    }
}
