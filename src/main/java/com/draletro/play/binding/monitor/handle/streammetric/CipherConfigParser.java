/*
 * Turns one map of coded rule entries into a TuneParams. Each known key that is present is decoded
 * as a numeric cipher, a flag or the group key, and defaults then replace missing or out-of-range
 * values. Numeric decoding uses an alphabet shuffled per field name, a check character, base-36
 * digits and an inverse affine map modulo 2^33, so a value coded for one key does not decode under
 * another. Any decoding error makes parseConfig return null instead of throwing.
 */
package com.draletro.play.binding.monitor.handle.streammetric;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

final class CipherConfigParser {
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * All cipher arithmetic is modulo 2^33. The multiplier is odd, so it is coprime to this
     * modulus and modInverse succeeds when the class loads.
     */
    private static final BigInteger modulus = BigInteger.ONE.shiftLeft(33);
    private static final BigInteger multiplier = BigInteger.valueOf(2654435761L);
    private static final BigInteger multiplicativeInverse = multiplier.modInverse(modulus);

    private static double clampFactor(double f) {
        // Zero, negative or values above 1 fall back to 0.4; for example, 1.5 becomes 0.4 and 0.3
        // is kept.
        return (f <= 0.0d || f > 1.0d) ? 0.4d : f;
    }

    /**
     * Absent keys leave the TuneParams field initializers in place. Any RuntimeException from a
     * present entry, such as a character outside the alphabet, discards the whole rule.
     */
    static TuneParams parseConfig(Map<String, String> ruleMap) {
        try {
            TuneParams config = new TuneParams();
            String gd = ruleMap.get("GD");
            if (gd != null) {
                config.groupKey = decodeGameId(gd);
            }
            String cpo = ruleMap.get("CPO");
            if (cpo != null) {
                config.secondaryEnabled = parseFlag(cpo, "CPO");
            }
            String cpk = ruleMap.get("CPK");
            if (cpk != null) {
                config.secondaryThreshold = decodeNumeric(cpk, "CPK");
            }
            String loo = ruleMap.get("LOO");
            if (loo != null) {
                config.lossEnabled = parseFlag(loo, "LOO");
            }
            String lok = ruleMap.get("LOK");
            if (lok != null) {
                config.lossFactor = decodeNumeric(lok, "LOK");
            }
            String rno = ruleMap.get("RNO");
            if (rno != null) {
                config.primaryEnabled = parseFlag(rno, "RNO");
            }
            String rnk = ruleMap.get("RNK");
            if (rnk != null) {
                config.primaryFactor = decodeNumeric(rnk, "RNK");
            }
            String k7m = ruleMap.get("K7M");
            if (k7m != null) {
                config.headroom = decodeNumeric(k7m, "K7M");
            }
            String p4x = ruleMap.get("P4X");
            if (p4x != null) {
                config.alpha = decodeNumeric(p4x, "P4X");
            }
            String w2q = ruleMap.get("W2Q");
            if (w2q != null) {
                config.decayFactor = decodeNumeric(w2q, "W2Q");
            }
            String rto = ruleMap.get("RTO");
            if (rto != null) {
                config.rttEnabled = parseFlag(rto, "RTO");
            }
            String rth = ruleMap.get("RTH");
            if (rth != null) {
                config.rttBase = decodeNumeric(rth, "RTH");
            }
            String rta = ruleMap.get("RTA");
            if (rta != null) {
                config.rttAlpha = decodeNumeric(rta, "RTA");
            }
            String ndo = ruleMap.get("NDO");
            if (ndo != null) {
                config.ndtEnabled = parseFlag(ndo, "NDO");
            }
            String ndt = ruleMap.get("NDT");
            if (ndt != null) {
                config.ndtBase = decodeNumeric(ndt, "NDT");
            }
            String nda = ruleMap.get("NDA");
            if (nda != null) {
                config.ndtAlpha = decodeNumeric(nda, "NDA");
            }
            String rdo = ruleMap.get("RDO");
            if (rdo != null) {
                config.rdtEnabled = parseFlag(rdo, "RDO");
            }
            String rdt = ruleMap.get("RDT");
            if (rdt != null) {
                config.rdtBase = decodeNumeric(rdt, "RDT");
            }
            String rda = ruleMap.get("RDA");
            if (rda != null) {
                config.rdtAlpha = decodeNumeric(rda, "RDA");
            }
            // Defaults run after every field is read, so a decoded zero or out-of-range value is
            // replaced as well as a missing one.
            applyRateDefaults(config);
            applyDefaults(config);
            return config;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<Character, Integer> buildIndexMap(String str) {
        // Maps each character to its position in the shuffled alphabet; it is used both to reject
        // foreign characters and to convert digits.
        Map<Character, Integer> map = new HashMap<>(40);
        for (int i = 0; i < str.length(); i++) {
            map.put(Character.valueOf(str.charAt(i)), i);
        }
        return map;
    }

    private static void applyDefaults(TuneParams config) {
        if (config.rttBase <= 0.0d) {
            config.rttBase = 130.0d;
        }
        if (config.ndtBase <= 0.0d) {
            config.ndtBase = 130.0d;
        }
        if (config.rdtBase <= 0.0d) {
            config.rdtBase = 30.0d;
        }
        config.rttAlpha = clampFactor(config.rttAlpha);
        config.ndtAlpha = clampFactor(config.ndtAlpha);
        config.rdtAlpha = clampFactor(config.rdtAlpha);
    }

    static boolean parseFlag(String enc, String field) {
        // The decoded number is rounded to the nearest integer, so anything that rounds to 0, such
        // as 0.4, is false.
        return Math.round(decodeNumeric(enc, field)) != 0;
    }

    static double decodeNumeric(String expr, String field) {
        // Seven payload characters followed by one check character.
        if (expr == null || expr.length() != 8) {
            throw new IllegalArgumentException("bad numeric cipher length");
        }
        if (field == null) {
            throw new IllegalArgumentException("missing field name");
        }
        String shuffled = shuffleAlphabet(field);
        Map<Character, Integer> indexMap = buildIndexMap(shuffled);
        for (int i = 0; i < expr.length(); i++) {
            if (!indexMap.containsKey(Character.valueOf(expr.charAt(i)))) {
                throw new IllegalArgumentException("illegal cipher character");
            }
        }
        String payload = expr.substring(0, 7);
        char check = expr.charAt(7);
        int checksum = 0;
        for (int i2 = 0; i2 < payload.length(); i2++) {
            // The checksum sums positions in the unshuffled alphabet, but the check character is
            // looked up in the field's shuffled alphabet, so a value only verifies under the field
            // name it was coded for.
            checksum += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(payload.charAt(i2));
        }
        if (shuffled.charAt(checksum % 36) != check) {
            throw new IllegalArgumentException("cipher checksum mismatch");
        }
        long raw = 0;
        for (int i3 = 0; i3 < payload.length(); i3 += 1) {
            // Base-36 value of the seven digits using shuffled positions; the maximum is 36^7 - 1
            // (about 7.8e10), which fits in a long.
            raw = (raw * 36) + indexMap.get(Character.valueOf(payload.charAt(i3))).intValue();
        }
        // Inverts raw = restored × multiplier + constant (mod 2^33) by subtracting the constant
        // and multiplying by the inverse.
        long restored = BigInteger.valueOf(raw).subtract(BigInteger.valueOf(1013904223L)).mod(modulus)
                .multiply(multiplicativeInverse).mod(modulus).longValue();
        // Results at or above 2^32 are read as negative 33-bit two's-complement values; for
        // example, 2^33 - 1 becomes -1.
        if (restored >= 4294967296L) {
            restored -= modulus.longValue();
        }
        // Five implied decimal places: restored 12345 gives 0.12345.
        double val = ((double) restored) / 100000.0d;
        // The bounds equal the signed 32-bit integer range divided by 100000.
        if (val < -21474.83648d || val > 21474.83647d) {
            throw new IllegalArgumentException("cipher value out of range");
        }
        return val;
    }

    static String decodeGameId(String hex) {
        // Two cipher characters make one output character, so the length must be even; an empty
        // string yields an empty id.
        if (hex == null || (hex.length() & 1) != 0) {
            throw new IllegalArgumentException("bad game id cipher");
        }
        Map<Character, Integer> indexMap = buildIndexMap(shuffleAlphabet("GD"));
        StringBuilder sb = new StringBuilder(hex.length() / 2);
        long state = 2115849001L;
        int j = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            // A 24-bit state is stepped once per output character, with the character index mixed
            // in, which gives each position its own shift.
            state = ((state * 16807) + j) & 0xffffff;
            int tableIdx = indexMap.get(Character.valueOf(hex.charAt(i))).intValue();
            int tableLen = indexMap.get(Character.valueOf(hex.charAt(i + 1))).intValue();
            // The two positions form lo + hi × 36 (0 to 1295). Subtracting state % 97 (at most 96)
            // after adding 256 keeps the dividend positive before taking it modulo 256.
            sb.append((char) (((tableIdx + (tableLen * 36) + 256) - (state % 97)) % 256));
            j++;
        }
        return sb.toString();
    }

    private static void applyRateDefaults(TuneParams config) {
        // Headroom must be positive, and alpha and decayFactor must lie in (0, 1]; otherwise 5.0,
        // 0.12 and 1.0 are used.
        if (config.headroom <= 0.0d) {
            config.headroom = 5.0d;
        }
        if (config.alpha <= 0.0d || config.alpha > 1.0d) {
            config.alpha = 0.12d;
        }
        if (config.decayFactor <= 0.0d || config.decayFactor > 1.0d) {
            config.decayFactor = 1.0d;
        }
    }

    private static String shuffleAlphabet(String seed) {
        // Folds the seed string into a 32-bit value.
        long seedVal = 2115849001L;
        for (int i = 0; i < seed.length(); i++) {
            seedVal = ((seedVal * 131) ^ seed.charAt(i)) & 0xffffffffL;
        }
        char[] chars = ALPHABET.toCharArray();
        // A Fisher–Yates shuffle driven by a 31-bit linear congruential generator, so the same
        // seed always yields the same permutation.
        for (int i2 = chars.length - 1; i2 > 0; i2--) {
            seedVal = (((seedVal * 1103515245) + 12345) & 2147483647L);
            int j = (int) (seedVal % (i2 + 1));
            char tmp = chars[i2];
            chars[i2] = chars[j];
            chars[j] = tmp;
        }
        return new String(chars);
    }
}
