/*
 * Holds one int, firstChange, which DefaultMatchStep sets to -1 when nothing changed.
 * assignFirstChange sets it and returns the value for use inside expressions.
 */
package unnamed;

public class ScanState {
    public int getFirstChange() {
        return this.firstChange;
    }

    public void setFirstChange(int arg0) {
        this.firstChange = arg0;
    }

    private int firstChange;

    static int assignFirstChange(ScanState scanState, int firstChange) {
        scanState.firstChange = firstChange;
        return firstChange;
    }

}
