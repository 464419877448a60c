/*
 * Each constructor fills one half and nulls the other: the queue form holds PermissionSet results
 * for take, and the polynomial form only keeps a field and its coefficient array.
 */
package app.activation;

import actions.PermissionSet;

import app.galois.GaloisField;

import java.util.concurrent.ArrayBlockingQueue;

// Two uses under one name: a queue of permission results, and a polynomial over a GaloisField.
public final class ResultCollector {
    public final ArrayBlockingQueue<PermissionSet> results;
    public final GaloisField field;
    public final int[] coefficients;

    public ResultCollector(int capacity, boolean fair) {
        this.results = new ArrayBlockingQueue<>(capacity, fair);
        this.field = null;
        this.coefficients = null;
    }

    public ResultCollector(GaloisField field, int[] coefficients) {
        this.results = null;
        this.field = field;
        this.coefficients = coefficients;
    }

    // The next result, or null when none has come.
    public PermissionSet take() {
        // poll never waits; on an instance built with the GaloisField constructor results is null,
        // so take must only be called on the queue form.
        return results.poll();
    }
}
