/*
 * Mutable holder in which each setResult call replaces the previous result, null included.
 */
package results;

public final class ResultHolder {
    public Object result;

    public void setResult(Object result) {
        this.result = result;
    }
}
