/*
 * Arithmetic on integers modulo the prime 929, using tables of powers of 3 and their logarithms.
 * Multiplication adds logarithms modulo 928, inverse negates them, and INSTANCE is the single
 * shared field built once at class load.
 */
package app.galois;

import app.activation.ResultCollector;

public final class GaloisField
{
    public static final GaloisField INSTANCE;
    public final int[] expTable;
    public final int[] logTable;
    public final ResultCollector zero;
    public final ResultCollector one;
    
    public GaloisField() {
        this.expTable = new int[929];
        this.logTable = new int[929];
        int i = 1;
        int n = 0;
        while (n < 929) {
            this.expTable[n] = i;
            // 929 is prime, so 3 to the 928th power is 1 and the last table entry repeats the
            // first.
            i = 3 * i % 929;
            ++n;
        }
        for (int j = 0; j < 928; ++j) {
            this.logTable[this.expTable[j]] = j;
        }
        // zero and one are built on this field with the single coefficients 0 and 1.
        this.zero = new ResultCollector(this, new int[] { 0 });
        this.one = new ResultCollector(this, new int[] { 1 });
    }
    
    public final int add(final int n, final int n2) {
        // Operands are expected in 0..928; their sum then stays below 1858, and one remainder
        // brings it back into range.
        return (n + n2) % 929;
    }
    
    public final int inverse(final int n) {
        if (n == 0) {
            throw new ArithmeticException();
        }
        // Uses 3 to the 928th power being 1. Example: inverse(3) looks up 3 to the 927th power,
        // which is 310, and 3×310 = 930, which is 1 mod 929.
        return this.expTable[928 - this.logTable[n]];
    }
    
    public final int multiply(final int n, final int n2) {
        if (n == 0 || n2 == 0) {
            return 0;
        }
        return this.expTable[(this.logTable[n] + this.logTable[n2]) % 928];
    }
    
    static {
        INSTANCE = new GaloisField();
    }
}
