package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the head unit's display language. Each constant carries the number
 * that the ICC link sends.
 */
public enum Language implements java.io.Serializable {
    Language_bp_BP(0),
    Language_de_DE(1),
    Language_en_UK(2),
    Language_en_US(3),
    Language_fr_FR(4),
    Language_it_IT(5),
    Language_ja_JA(6),
    Language_ko_KR(7),
    Language_nl_NL(8),
    Language_pl_PL(9),
    Language_pt_PT(10),
    Language_ru_RU(11),
    Language_sp_SP(12),
    Language_th_TH(13),
    Language_tr_TR(14),
    Language_uk_UA(15),
    Language_zh_CN(16);

    private final int _value;

    Language(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static Language valueOf(int v) {
        for (Language e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
