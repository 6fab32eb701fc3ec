/*
 * Maps int keys to objects through a sorted key array c and a parallel value array d, where only
 * the first e entries count. Removal writes the sentinel a into the value slot and sets flag b
 * instead of shifting entries, so removed keys stay in place and lookups treat them as absent.
 * Compaction in c() squeezes out sentinel slots. It runs before any size or index-based read while
 * b is set, and during insertion when the arrays are full.
 */
package android.support.v4.c;

public final class c {
    /**
     * Marker stored in place of a removed value and compared by identity, so null can still be
     * stored as a real value.
     */
    private static final Object a = new Object();

    private boolean b = false;
    private int[] c;
    private Object[] d;
    private int e;

    private c(int initialCapacity) {
        initialCapacity = g(initialCapacity);

        this.c = new int[initialCapacity];
        this.d = new Object[initialCapacity];
        this.e = 0;
    }

    public c() {
        this(10);
    }

    public final Object a(int key) {
        int i = a(this.c, 0, this.e, key);
        return i < 0 || this.d[i] == a ? null : this.d[i];
    }

    public final void b(int key) {
        int i = a(this.c, 0, this.e, key);
        if (i >= 0) {
            if (this.d[i] != a) {
                this.d[i] = a;
                this.b = true;
            }
        }
    }

    /**
     * Takes a raw array position and marks that entry removed without compacting first.
     */
    public final void c(int index) {
        if (this.d[index] != a) {
            this.d[index] = a;
            this.b = true;
        }
    }

    /**
     * Walks the counted range once and copies each non-sentinel pair down to write position o, so
     * key order is kept; e.g. values [x, a, y] become [x, y] with e set to 2.
     */
    private void c() {
        int n = this.e;
        int o = 0;
        int[] keys = this.c;
        Object[] values = this.d;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != a) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }

                o++;
            }
        }

        this.b = false;
        this.e = o;
    }

    public final void a(int key, Object value) {
        int i = a(this.c, 0, this.e, key);
        if (i >= 0) {
            this.d[i] = value;
            return;
        }
        // A negative search result is the bitwise complement of the insertion point.
        i = ~i;
        // A removed entry at the insertion point lies between a smaller and a larger key, so
        // overwriting its key keeps the array sorted.
        if (i < this.e && this.d[i] == a) {
            this.c[i] = key;
            this.d[i] = value;
            return;
        }

        if (this.b && this.e >= this.c.length) {
            c();

            // Search again because indices may have changed.
            i = ~a(this.c, 0, this.e, key);
        }

        // Grows to g(e + 1) slots, copying the old contents.
        if (this.e >= this.c.length) {
            int n = g(this.e + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(this.c, 0, nkeys, 0, this.c.length);
            System.arraycopy(this.d, 0, nvalues, 0,
                    this.d.length);

            this.c = nkeys;
            this.d = nvalues;
        }

        // Shifts the entries from i onward one place right to open slot i.
        if (this.e - i != 0) {
            System.arraycopy(this.c, i, this.c, i + 1, this.e - i);
            System.arraycopy(this.d, i, this.d, i + 1, this.e
                    - i);
        }

        this.c[i] = key;
        this.d[i] = value;
        this.e++;
    }

    public final int a() {
        if (this.b) {
            c();
        }

        return this.e;
    }

    public final int d(int index) {
        if (this.b) {
            c();
        }

        return this.c[index];
    }

    public final Object e(int index) {
        if (this.b) {
            c();
        }

        return this.d[index];
    }

    public final int f(int key) {
        if (this.b) {
            c();
        }

        return a(this.c, 0, this.e, key);
    }

    /**
     * Nulls the values so they can be collected; keys are left as they are and fall outside the
     * range once e is 0.
     */
    public final void b() {
        int n = this.e;
        Object[] values = this.d;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        this.e = 0;
        this.b = false;
    }

    /**
     * Binary search over [start, start+len) returning the index or the complemented insertion
     * point; e.g. keys [3,7,9] give 1 for key 7 and ~2 = -3 for key 8.
     */
    private static int a(int[] a, int start, int len, int key) {
        int high = start + len, low = start - 1, guess;

        while (high - low > 1) {
            guess = (high + low) / 2;

            if (a[guess] < key)
                low = guess;
            else
                high = guess;
        }

        if (high == start + len) {
            guess = ~(start + len);
        } else if (a[high] == key) {
            guess = high;
        } else {
            guess = ~high;
        }

        return guess;
    }

    /**
     * Rounds a capacity up so that need*4 fits a power of two minus 12; e.g. need 10 gives size
     * 40, first fitting 64-12=52, returning 13.
     */
    private static int g(int need) {
        int size = need * 4;

        for (int i = 4; i < 32; i++)
            if (size <= (1 << i) - 12) {
                size = (1 << i) - 12;
                break;
            }

        return size / 4;
    }
}
