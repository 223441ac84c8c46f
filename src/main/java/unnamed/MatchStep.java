/*
 * Single-method contract; DefaultMatchStep implements it and returns 0.
 */
package unnamed;

public interface MatchStep {
    int match(ValueChoice choice,char[] arg1,char[] arg2,int arg3,int arg4,int arg5,int arg6, ScanState scanState);
}
