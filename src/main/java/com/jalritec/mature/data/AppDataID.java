/*
 * Numbers the dictionaries of the data file with ids 1 to 16, in declaration order. Callers pass
 * getId() where a dictionary is named, as the search row does for gender.
 */
package com.jalritec.mature.data;

/**
 * 字典编号: the dictionaries of the app's data file (assets/dictionary.json).
 */
public enum AppDataID {
    SDItemDictionaryTypeGENDER(1),
    SDItemDictionaryTypeAGE(2),
    SDItemDictionaryTypeMEMBERLEVEL(3),
    SDItemDictionaryTypeZODIAC(4),
    SDItemDictionaryTypeHEIGHT(5),
    SDItemDictionaryTypeDRINKING(6),
    SDItemDictionaryTypeSMOKING(7),
    SDItemDictionaryTypeINTERESTS(8),
    SDItemDictionaryTypeEDUCATION(9),
    SDItemDictionaryTypeRELIGION(10),
    SDItemDictionaryTypePOLITICS(11),
    SDItemDictionaryTypeLANGUAGE(12),
    SDItemDictionaryTypeETHNICITY(13),
    SDItemDictionaryTypeCHILDREN(14),
    SDItemDictionaryTypeMARIJUANA(15),
    SDItemDictionaryTypeDRUGS(16);

    private final int id;

    AppDataID(int id) {
        this.id = id;
    }

    /**
     * Returns the fixed number, not ordinal(); for GENDER, ordinal() is 0 but the id is 1.
     */
    public int getId() {
        return id;
    }
}
