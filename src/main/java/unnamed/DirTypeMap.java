/*
 * Maps each DirType constant's ordinal to a fixed case number from 1 to 8, which
 * ProjectContext.getProjectDir switches on to pick a directory code. Slots not set here stay 0, so
 * that switch falls to its default and throws InternalError.
 */
package unnamed;

import solsavo.tool.DirType;

class DirTypeMap
{
    static final int[] ordinalMap;
    
    static {
        // Sized by the live enum, so every ordinal indexes safely.
        ordinalMap = new int[DirType.values().length];
        // Catching NoSuchFieldError leaves a missing constant's slot at 0 instead of failing class
        // initialization.
        try {
            DirTypeMap.ordinalMap[DirType.SRC.ordinal()] = 1;
        }
        catch (final NoSuchFieldError noSuchFieldError) {}
        try {
            DirTypeMap.ordinalMap[DirType.CLASSES.ordinal()] = 2;
        }
        catch (final NoSuchFieldError noSuchFieldError2) {}
        try {
            DirTypeMap.ordinalMap[DirType.TMP.ordinal()] = 3;
        }
        catch (final NoSuchFieldError noSuchFieldError3) {}
        try {
            DirTypeMap.ordinalMap[DirType.DOC.ordinal()] = 4;
        }
        catch (final NoSuchFieldError noSuchFieldError4) {}
        try {
            DirTypeMap.ordinalMap[DirType.RES.ordinal()] = 5;
        }
        catch (final NoSuchFieldError noSuchFieldError5) {}
        try {
            DirTypeMap.ordinalMap[DirType.TEST.ordinal()] = 6;
        }
        catch (final NoSuchFieldError noSuchFieldError6) {}
        try {
            DirTypeMap.ordinalMap[DirType.BIN.ordinal()] = 7;
        }
        catch (final NoSuchFieldError noSuchFieldError7) {}
        try {
            DirTypeMap.ordinalMap[DirType.HELP.ordinal()] = 8;
        }
        catch (final NoSuchFieldError noSuchFieldError8) {}
    }
}
