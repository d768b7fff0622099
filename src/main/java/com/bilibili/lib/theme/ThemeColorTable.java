/*
 * Builds, once when the class is initialized, a fixed table from string keys to ColorInfo records,
 * then hands that table out through of(). Each key joins a number, a '#', and an int read from an
 * R.color field. Every field is stored twice, once under prefix 8 and once under prefix 1, each
 * time with its own color literal. The static block has finished before of() can run, so callers
 * never see a partly filled map. A lookup finds an entry only if it rebuilds the key in exactly
 * this prefix, '#', decimal id form.
 */
package com.bilibili.lib.theme;

import java.util.HashMap;
import java.util.Map;

/**
 * Package-private, with no instance members: all state lives in the static map, which the static
 * block fills and of() exposes. Once the block ends, nothing in this class adds, removes or
 * changes an entry; only code holding the reference from of() could.
 */
class ThemeColorTable {

    /**
     * Key format example: an id of 42 under prefix 8 gives "8#42". The capacity hint 352 equals
     * the number of put calls below, 176 per prefix. HashMap rounds 352 up to 512 buckets with a
     * resize threshold of 512 × 0.75 = 384, so all 352 entries go in without a rehash. More than
     * 32 extra rows would cross 384 and cost one resize.
     */
    private static final Map<String, ColorInfo> sColorTb = new HashMap<>(352);

    static {
        // One local is shared by every row. Each row assigns id before building its key, so no row
        // depends on the value left by the row above. Rows can be moved or removed one at a time
        // without a stale id slipping into another key.
        int id;
        // First of 176 rows under prefix 8. On each row the "8#" key prefix and the first
        // ColorInfo argument must agree, and the name argument is the R.color field name with
        // "main_" removed. A row that breaks either pairing would store a record that no longer
        // matches its key. Every literal in this table has FF in its top byte, so each value is a
        // negative Java int: 0xFFF6F7F8 is -591880.
        id = R.color.main_Ga0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga0", 0xFFF6F7F8));
        // Under prefix 8 this _s row carries the same value as Ga0, but it still needs its own
        // row, because its R.color field gives a different id and so a different key. Under prefix
        // 1 the two values differ, so the two names can't share one record.
        id = R.color.main_Ga0_s; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga0_s", 0xFFF6F7F8));
        // Ga1 and Ga1_s are equal here too, both 0xFFF1F2F3, and both still get separate keys.
        id = R.color.main_Ga1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga1", 0xFFF1F2F3));
        id = R.color.main_Ga1_s; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga1_s", 0xFFF1F2F3));
        // From Ga0 through Ga10, each step under prefix 8 lowers all three color channels:
        // 0xFFF6F7F8, then 0xFFF1F2F3, then 0xFFE3E5E7 here, falling to 0xFF18191C at Ga10. That
        // steady ordering holds only within Ga0 to Ga10, not across the later Ga names.
        id = R.color.main_Ga2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga2", 0xFFE3E5E7));
        id = R.color.main_Ga3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga3", 0xFFC9CCD0));
        id = R.color.main_Ga4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga4", 0xFFAEB3B9));
        id = R.color.main_Ga5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga5", 0xFF9499A0));
        id = R.color.main_Ga6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga6", 0xFF797F87));
        id = R.color.main_Ga7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga7", 0xFF61666D));
        id = R.color.main_Ga8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga8", 0xFF484C53));
        id = R.color.main_Ga9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga9", 0xFF2F3238));
        id = R.color.main_Ga10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga10", 0xFF18191C));
        // Ga11 breaks the run and jumps back to 0xffffffff, which is -1 as an int and the same
        // value Wh0 gets below. The lowercase hex digits change nothing, since Java reads hex
        // digits without regard to case.
        id = R.color.main_Ga11; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga11", 0xffffffff));
        // Ga12 and Ga12_s repeat Ga0's 0xFFF6F7F8, so under prefix 8 three keys map to equal
        // colors while each keeps a separate record.
        id = R.color.main_Ga12; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga12", 0xFFF6F7F8));
        id = R.color.main_Ga12_s; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga12_s", 0xFFF6F7F8));
        // Ga13_s comes before Ga13 here and in the prefix-1 block. The order has no effect on
        // lookups, because each row has its own key and HashMap doesn't keep insertion order.
        // Under this prefix both rows equal Ga1's value.
        id = R.color.main_Ga13_s; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga13_s", 0xFFF1F2F3));
        id = R.color.main_Ga13; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ga13", 0xFFF1F2F3));
        // Wh0 and Wh0_s are both -1 under prefix 8; under prefix 1 they become two different
        // values, neither of them white.
        id = R.color.main_Wh0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Wh0", 0xffffffff));
        id = R.color.main_Wh0_s; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Wh0_s", 0xffffffff));
        // Ba0 is 0xff000000 under both prefixes, which is -16777216 as an int. Its _s partner
        // matches it here but becomes 0xffffffff under prefix 1.
        id = R.color.main_Ba0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ba0", 0xff000000));
        id = R.color.main_Ba0_s; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ba0_s", 0xff000000));
        // The Pi rows, Pi0 to Pi10, add 11 entries and bring the table to 33. Under this prefix
        // the blue channel falls at every step: f6, f1, e4, ca, b0, 99, 85, 71, 5b, 41, 23. Pi5's
        // 0xFFFF6699 works out to -39271 as an int.
        id = R.color.main_Pi0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi0", 0xfffff3f6));
        id = R.color.main_Pi1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi1", 0xFFFFECF1));
        id = R.color.main_Pi2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi2", 0xFFFFD9E4));
        id = R.color.main_Pi3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi3", 0xFFFFB3CA));
        id = R.color.main_Pi4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi4", 0xFFFF8CB0));
        id = R.color.main_Pi5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi5", 0xFFFF6699));
        id = R.color.main_Pi6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi6", 0xFFE84B85));
        id = R.color.main_Pi7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi7", 0xFFD03171));
        id = R.color.main_Pi8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi8", 0xFFAD1C5B));
        id = R.color.main_Pi9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi9", 0xFF771141));
        id = R.color.main_Pi10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pi10", 0xFF3F0723));
        // Ma0 to Ma10 follow the same eleven-row layout and take the count from 33 to 44. The run
        // goes from 0xFFFEF3FC at index 0 down to 0xFF330834 at index 10.
        id = R.color.main_Ma0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma0", 0xFFFEF3FC));
        id = R.color.main_Ma1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma1", 0xFFFDEBFA));
        id = R.color.main_Ma2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma2", 0xFFFBD7F4));
        id = R.color.main_Ma3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma3", 0xFFF7AEEB));
        id = R.color.main_Ma4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma4", 0xFFF286E2));
        id = R.color.main_Ma5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma5", 0xFFEE5DDB));
        id = R.color.main_Ma6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma6", 0xFFDA41CB));
        id = R.color.main_Ma7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma7", 0xFFC525BA));
        id = R.color.main_Ma8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma8", 0xFF9B1797));
        id = R.color.main_Ma9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma9", 0xFF670F67));
        id = R.color.main_Ma10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ma10", 0xFF330834));
        // The Re rows bring the table to 55 entries. Adding an index to any family here, say a
        // twelfth Re row, also needs a matching prefix-1 row. Otherwise that field's key exists
        // under one prefix only, and a get under the other prefix returns null.
        id = R.color.main_Re0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re0", 0xFFFEF3F2));
        id = R.color.main_Re1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re1", 0xFFFEECEA));
        id = R.color.main_Re2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re2", 0xFFFDD7D4));
        id = R.color.main_Re3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re3", 0xFFFCAFAA));
        id = R.color.main_Re4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re4", 0xFFFA857F));
        id = R.color.main_Re5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re5", 0xFFF85A54));
        id = R.color.main_Re6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re6", 0xFFE23D3D));
        id = R.color.main_Re7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re7", 0xFFC9272C));
        id = R.color.main_Re8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re8", 0xFF9F1922));
        id = R.color.main_Re9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re9", 0xFF710E18));
        id = R.color.main_Re10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Re10", 0xFF3B060D));
        // Or0 to Or5 keep the red channel at FF (0xFFFFF6EE through 0xFFFF7F24), so the change
        // there comes from green and blue. Red first drops at Or6's 0xFFE95B03. The count reaches
        // 66 after Or10.
        id = R.color.main_Or0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or0", 0xFFFFF6EE));
        id = R.color.main_Or1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or1", 0xFFFFF0E3));
        id = R.color.main_Or2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or2", 0xFFFFE1C7));
        id = R.color.main_Or3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or3", 0xFFFFC18F));
        id = R.color.main_Or4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or4", 0xFFFFA058));
        id = R.color.main_Or5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or5", 0xFFFF7F24));
        id = R.color.main_Or6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or6", 0xFFE95B03));
        id = R.color.main_Or7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or7", 0xFFBB4100));
        id = R.color.main_Or8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or8", 0xFF8D2D00));
        id = R.color.main_Or9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or9", 0xFF5E1B00));
        id = R.color.main_Or10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Or10", 0xFF2F0C00));
        // Ye0 here and Ye3 a few rows down are written in lowercase hex. They equal their
        // uppercase spellings, so a text search of this file for a color value must ignore case or
        // it will miss them. The Ye rows bring the count to 77.
        id = R.color.main_Ye0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye0", 0xfffffaef));
        id = R.color.main_Ye1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye1", 0xFFFFF6E4));
        id = R.color.main_Ye2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye2", 0xFFFFEEC9));
        id = R.color.main_Ye3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye3", 0xffffdb93));
        id = R.color.main_Ye4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye4", 0xFFFFC65D));
        id = R.color.main_Ye5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye5", 0xFFFFB027));
        id = R.color.main_Ye6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye6", 0xFFFA9600));
        id = R.color.main_Ye7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye7", 0xFFC26E00));
        id = R.color.main_Ye8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye8", 0xFF8A4A00));
        id = R.color.main_Ye9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye9", 0xFF5B2E00));
        id = R.color.main_Ye10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ye10", 0xFF2F1600));
        // The Ly blue channel drops from EC at Ly0 to 00 at Ly5 and stays 00 through Ly10, while
        // red holds at FF up to Ly5. After Ly10 the table holds 88 entries.
        id = R.color.main_Ly0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly0", 0xFFFFFCEC));
        id = R.color.main_Ly1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly1", 0xFFFFFADF));
        id = R.color.main_Ly2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly2", 0xFFFFF5BF));
        id = R.color.main_Ly3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly3", 0xffffea80));
        id = R.color.main_Ly4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly4", 0xFFFFDC40));
        id = R.color.main_Ly5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly5", 0xFFFFCC00));
        id = R.color.main_Ly6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly6", 0xFFD5A300));
        id = R.color.main_Ly7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly7", 0xFFAA7D00));
        id = R.color.main_Ly8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly8", 0xFF805A00));
        id = R.color.main_Ly9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly9", 0xFF553900));
        id = R.color.main_Ly10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Ly10", 0xFF2B1B00));
        // The Lg rows take the count to 99. In Lg5, 0xFF88CC24, the three channels are 0x88, 0xCC
        // and 0x24, that is 136, 204 and 36.
        id = R.color.main_Lg0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg0", 0xFFF7FBEF));
        id = R.color.main_Lg1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg1", 0xFFF2F9E4));
        id = R.color.main_Lg2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg2", 0xFFE3F2C8));
        id = R.color.main_Lg3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg3", 0xFFC7E691));
        id = R.color.main_Lg4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg4", 0xFFA9D95B));
        id = R.color.main_Lg5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg5", 0xFF88CC24));
        id = R.color.main_Lg6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg6", 0xFF66B105));
        id = R.color.main_Lg7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg7", 0xFF4E8E04));
        id = R.color.main_Lg8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg8", 0xFF376A03));
        id = R.color.main_Lg9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg9", 0xFF224702));
        id = R.color.main_Lg10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lg10", 0xFF102301));
        // The Gr rows bring the count to 110, running from 0xFFEFFBF3 to 0xFF012414. No key
        // carries the index: it appears only inside the field name and the name argument.
        id = R.color.main_Gr0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr0", 0xFFEFFBF3));
        id = R.color.main_Gr1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr1", 0xFFE4F8EA));
        id = R.color.main_Gr2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr2", 0xFFCAF1D6));
        id = R.color.main_Gr3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr3", 0xFF95E4AF));
        id = R.color.main_Gr4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr4", 0xFF5FD689));
        id = R.color.main_Gr5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr5", 0xFF2AC864));
        id = R.color.main_Gr6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr6", 0xFF0EB350));
        id = R.color.main_Gr7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr7", 0xFF089043));
        id = R.color.main_Gr8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr8", 0xFF046E35));
        id = R.color.main_Gr9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr9", 0xFF034926));
        id = R.color.main_Gr10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Gr10", 0xFF012414));
        // The Cy rows reach 121 entries. Cy6 is 0xFF02AAAA, with equal green and blue channels.
        id = R.color.main_Cy0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy0", 0xFFEDFBFB));
        id = R.color.main_Cy1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy1", 0xFFE2F8F8));
        id = R.color.main_Cy2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy2", 0xFFC4EFF0));
        id = R.color.main_Cy3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy3", 0xFF89E1E1));
        id = R.color.main_Cy4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy4", 0xFF4FD3D1));
        id = R.color.main_Cy5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy5", 0xFF14C4BF));
        id = R.color.main_Cy6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy6", 0xFF02AAAA));
        id = R.color.main_Cy7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy7", 0xFF018488));
        id = R.color.main_Cy8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy8", 0xFF015F66));
        id = R.color.main_Cy9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy9", 0xFF013D44));
        id = R.color.main_Cy10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Cy10", 0xFF001D22));
        // In Lb5 to Lb10 the red channel is 00 (0xFF00AEEC down to 0xFF001627), so the change
        // there lies only in green and blue. The count reaches 132.
        id = R.color.main_Lb0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb0", 0xFFECFAFE));
        id = R.color.main_Lb1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb1", 0xFFDFF6FD));
        id = R.color.main_Lb2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb2", 0xFFBFEDFA));
        id = R.color.main_Lb3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb3", 0xFF80DAF6));
        id = R.color.main_Lb4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb4", 0xFF40C5F1));
        id = R.color.main_Lb5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb5", 0xFF00AEEC));
        id = R.color.main_Lb6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb6", 0xFF008AC5));
        id = R.color.main_Lb7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb7", 0xFF00699D));
        id = R.color.main_Lb8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb8", 0xFF004B76));
        id = R.color.main_Lb9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb9", 0xFF002F4F));
        id = R.color.main_Lb10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Lb10", 0xFF001627));
        // Bl0 to Bl5 hold blue at FF (0xFFF3F5FF to 0xFF6188FF) until it drops at Bl6's
        // 0xFF4C6DE4. The table has 143 entries after Bl10.
        id = R.color.main_Bl0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl0", 0xFFF3F5FF));
        id = R.color.main_Bl1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl1", 0xFFEBEFFF));
        id = R.color.main_Bl2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl2", 0xFFD7DFFF));
        id = R.color.main_Bl3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl3", 0xFFB0C1FF));
        id = R.color.main_Bl4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl4", 0xFF88A4FF));
        id = R.color.main_Bl5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl5", 0xFF6188FF));
        id = R.color.main_Bl6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl6", 0xFF4C6DE4));
        id = R.color.main_Bl7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl7", 0xFF3752C8));
        id = R.color.main_Bl8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl8", 0xFF2136AC));
        id = R.color.main_Bl9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl9", 0xFF121F7F));
        id = R.color.main_Bl10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Bl10", 0xFF080D41));
        // Pu0 to Pu5 likewise keep blue at FF, from 0xFFF9F4FF to 0xFFAC6DFF. The count reaches
        // 154 after Pu10.
        id = R.color.main_Pu0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu0", 0xFFF9F4FF));
        id = R.color.main_Pu1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu1", 0xFFF6EDFF));
        id = R.color.main_Pu2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu2", 0xFFEDDBFF));
        id = R.color.main_Pu3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu3", 0xFFD8B6FF));
        id = R.color.main_Pu4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu4", 0xFFC392FF));
        id = R.color.main_Pu5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu5", 0xFFAC6DFF));
        id = R.color.main_Pu6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu6", 0xFF8F56E4));
        id = R.color.main_Pu7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu7", 0xFF723ECC));
        id = R.color.main_Pu8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu8", 0xFF5627B3));
        id = R.color.main_Pu9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu9", 0xFF371683));
        id = R.color.main_Pu10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Pu10", 0xFF190A44));
        // The Br rows bring the count to 165, running from 0xFFFAF8F6 at Br0 to 0xFF211815 at
        // Br10.
        id = R.color.main_Br0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br0", 0xFFFAF8F6));
        id = R.color.main_Br1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br1", 0xFFF7F3F0));
        id = R.color.main_Br2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br2", 0xFFEFE7E0));
        id = R.color.main_Br3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br3", 0xFFE0CFC1));
        id = R.color.main_Br4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br4", 0xFFD0B7A3));
        id = R.color.main_Br5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br5", 0xFFC19D84));
        id = R.color.main_Br6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br6", 0xFFA5816A));
        id = R.color.main_Br7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br7", 0xFF856553));
        id = R.color.main_Br8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br8", 0xFF634A3E));
        id = R.color.main_Br9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br9", 0xFF423029));
        id = R.color.main_Br10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Br10", 0xFF211815));
        // Si is the last family under prefix 8 and ends that block at 176 entries, half of the 352
        // the map was sized for.
        id = R.color.main_Si0; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si0", 0xFFF9FBFC));
        id = R.color.main_Si1; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si1", 0xFFF5F7FA));
        id = R.color.main_Si2; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si2", 0xFFEBEFF4));
        id = R.color.main_Si3; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si3", 0xFFD7E0EA));
        id = R.color.main_Si4; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si4", 0xFFC3D0DF));
        id = R.color.main_Si5; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si5", 0xFFAFC0D5));
        id = R.color.main_Si6; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si6", 0xFF8D9FB9));
        id = R.color.main_Si7; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si7", 0xFF6D7F9C));
        id = R.color.main_Si8; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si8", 0xFF4D5D7C));
        id = R.color.main_Si9; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si9", 0xFF323D54));
        // Last prefix-8 row. The prefix-1 block that follows reads every R.color field used in
        // this block again, in the same order.
        id = R.color.main_Si10; sColorTb.put("8#" + id, new ColorInfo(8, "main", "Si10", 0xFF191E2B));

        // The prefix-1 block adds 176 more rows. It reads the very same R.color fields, so this
        // row's id equals the id used for the first prefix-8 row. Only the "1#" prefix keeps the
        // two keys apart, e.g. "8#42" versus "1#42". A row here written with "8#" would replace
        // the prefix-8 record and leave the map short of 352 entries.
        id = R.color.main_Ga0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga0", 0xFF101011));
        // Unlike under prefix 8, Ga0_s (0xFF1E2022) differs from Ga0 (0xFF101011).
        id = R.color.main_Ga0_s; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga0_s", 0xFF1E2022));
        // Ga1 at 0xFF0A0B0C is lower than Ga0. From Ga1, the run rises on all three channels up to
        // 0xFFE7E9EB at Ga10. That is the reverse of the prefix-8 direction, so Ga10 is low under
        // one prefix and high under the other.
        id = R.color.main_Ga1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga1", 0xFF0A0B0C));
        id = R.color.main_Ga1_s; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga1_s", 0xFF232527));
        id = R.color.main_Ga2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga2", 0xFF2F3134));
        id = R.color.main_Ga3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga3", 0xFF46494D));
        id = R.color.main_Ga4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga4", 0xFF5E6267));
        id = R.color.main_Ga5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga5", 0xFF757A81));
        id = R.color.main_Ga6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga6", 0xFF8B9097));
        id = R.color.main_Ga7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga7", 0xFFA2A7AE));
        id = R.color.main_Ga8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga8", 0xFFB9BDC2));
        id = R.color.main_Ga9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga9", 0xFFD0D3D7));
        id = R.color.main_Ga10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga10", 0xFFE7E9EB));
        // Ga11 is 0xFF242628 here rather than -1, so it no longer equals Wh0 as it does under
        // prefix 8.
        id = R.color.main_Ga11; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga11", 0xFF242628));
        // Ga12 (0xFF202123) and Ga12_s (0xFF2B2C2F) differ here, whereas under prefix 8 both equal
        // Ga0.
        id = R.color.main_Ga12; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga12", 0xFF202123));
        id = R.color.main_Ga12_s; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga12_s", 0xFF2B2C2F));
        // Ga13_s here equals Ga2's 0xFF2F3134 and also Wh0_s below, while Ga13 is 0xFF1A1B1D.
        id = R.color.main_Ga13_s; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga13_s", 0xFF2F3134));
        id = R.color.main_Ga13; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ga13", 0xFF1A1B1D));
        // Wh0 is 0xFF17181A here, not white, and Wh0_s takes 0xFF2F3134.
        id = R.color.main_Wh0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Wh0", 0xFF17181A));
        id = R.color.main_Wh0_s; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Wh0_s", 0xFF2F3134));
        // Ba0 keeps the same 0xff000000 it has under prefix 8. Ba0_s below turns to 0xffffffff,
        // which is -1 as an int.
        id = R.color.main_Ba0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ba0", 0xff000000));
        id = R.color.main_Ba0_s; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ba0_s", 0xffffffff));
        // Under prefix 1 Pi runs the other way. From 0xFF26161C at Pi0, the blue channel rises at
        // every step: 1C, 22, 30, 4B, 65, 7D, 94, AA, C1, D8, EF, ending at 0xFFFAE9EF at Pi10.
        // Pi5 is 0xFFD44E7D, which is -2863491 as an int. After Pi10 the count is 209.
        id = R.color.main_Pi0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi0", 0xFF26161C));
        id = R.color.main_Pi1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi1", 0xFF2F1A22));
        id = R.color.main_Pi2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi2", 0xFF472030));
        id = R.color.main_Pi3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi3", 0xFF76304B));
        id = R.color.main_Pi4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi4", 0xFFA73E65));
        id = R.color.main_Pi5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi5", 0xFFD44E7D));
        id = R.color.main_Pi6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi6", 0xFFDC6D94));
        id = R.color.main_Pi7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi7", 0xFFE38CAA));
        id = R.color.main_Pi8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi8", 0xFFEBABC1));
        id = R.color.main_Pi9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi9", 0xFFF2CAD8));
        id = R.color.main_Pi10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pi10", 0xFFFAE9EF));
        // The Ma rows bring the count to 220, rising from 0xFF261525 at Ma0 to 0xFFF8E6F6 at Ma10.
        id = R.color.main_Ma0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma0", 0xFF261525));
        id = R.color.main_Ma1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma1", 0xFF2E182D));
        id = R.color.main_Ma2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma2", 0xFF461C43));
        id = R.color.main_Ma3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma3", 0xFF72296C));
        id = R.color.main_Ma4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma4", 0xFFA13396));
        id = R.color.main_Ma5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma5", 0xFFCB41BB));
        id = R.color.main_Ma6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma6", 0xFFD462C7));
        id = R.color.main_Ma7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma7", 0xFFDD83D3));
        id = R.color.main_Ma8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma8", 0xFFE6A4DE));
        id = R.color.main_Ma9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma9", 0xFFEFC5EA));
        id = R.color.main_Ma10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ma10", 0xFFF8E6F6));
        // The Re rows reach 231 entries. Re5 here is 0xFFD1403E, against 0xFFF85A54 under prefix
        // 8, so rows with the same index in the two blocks don't share values.
        id = R.color.main_Re0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re0", 0xFF261314));
        id = R.color.main_Re1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re1", 0xFF2E1617));
        id = R.color.main_Re2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re2", 0xFF471A1C));
        id = R.color.main_Re3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re3", 0xFF742728));
        id = R.color.main_Re4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re4", 0xFFA63131));
        id = R.color.main_Re5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re5", 0xFFD1403E));
        id = R.color.main_Re6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re6", 0xFFD9615F));
        id = R.color.main_Re7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re7", 0xFFE18281));
        id = R.color.main_Re8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re8", 0xFFE9A3A2));
        id = R.color.main_Re9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re9", 0xFFF1C5C4));
        id = R.color.main_Re10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Re10", 0xFFF9E5E5));
        // Here the Or red channel rises at every step: 28, 30, 4A, 78, A9, D6, DD, E4, EB, F2, FA.
        // The count is 242 after Or10.
        id = R.color.main_Or0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or0", 0xFF28180F));
        id = R.color.main_Or1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or1", 0xFF301B10));
        id = R.color.main_Or2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or2", 0xFF4A230E));
        id = R.color.main_Or3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or3", 0xFF783610));
        id = R.color.main_Or4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or4", 0xFFA9490D));
        id = R.color.main_Or5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or5", 0xFFD66011));
        id = R.color.main_Or6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or6", 0xFFDD7C3A));
        id = R.color.main_Or7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or7", 0xFFE49764));
        id = R.color.main_Or8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or8", 0xFFEBB38D));
        id = R.color.main_Or9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or9", 0xFFF2CEB6));
        id = R.color.main_Or10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Or10", 0xFFFAEADF));
        // Ye4 (0xFFAD6800) and Ye5 (0xFFDB8700) have a zero blue channel. The Ye rows end at 253
        // entries.
        id = R.color.main_Ye0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye0", 0xFF2A1E0F));
        id = R.color.main_Ye1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye1", 0xFF342410));
        id = R.color.main_Ye2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye2", 0xFF4D300B));
        id = R.color.main_Ye3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye3", 0xFF7C4C08));
        id = R.color.main_Ye4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye4", 0xFFAD6800));
        id = R.color.main_Ye5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye5", 0xFFDB8700));
        id = R.color.main_Ye6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye6", 0xFFE19C2C));
        id = R.color.main_Ye7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye7", 0xFFE7B158));
        id = R.color.main_Ye8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye8", 0xFFEEC584));
        id = R.color.main_Ye9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye9", 0xFFF4DAB1));
        id = R.color.main_Ye10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ye10", 0xFFFAEFDD));
        // Ly4 (0xFFA27C00) and Ly5 (0xFFCCA000) also have zero blue. The count is 264 after Ly10.
        id = R.color.main_Ly0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly0", 0xFF2A2310));
        id = R.color.main_Ly1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly1", 0xFF332A11));
        id = R.color.main_Ly2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly2", 0xFF49390C));
        id = R.color.main_Ly3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly3", 0xFF745909));
        id = R.color.main_Ly4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly4", 0xFFA27C00));
        id = R.color.main_Ly5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly5", 0xFFCCA000));
        id = R.color.main_Ly6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly6", 0xFFD5B02C));
        id = R.color.main_Ly7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly7", 0xFFDEC158));
        id = R.color.main_Ly8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly8", 0xFFE7D184));
        id = R.color.main_Ly9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly9", 0xFFEFE2B1));
        id = R.color.main_Ly10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Ly10", 0xFFF8F2DD));
        // The Lg rows take the count to 275. Lg5 here is 0xFF67A70E, with channels 103, 167 and
        // 14.
        id = R.color.main_Lg0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg0", 0xFF19220F));
        id = R.color.main_Lg1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg1", 0xFF1E2911));
        id = R.color.main_Lg2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg2", 0xFF273C0E));
        id = R.color.main_Lg3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg3", 0xFF3C600F));
        id = R.color.main_Lg4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg4", 0xFF50840B));
        id = R.color.main_Lg5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg5", 0xFF67A70E));
        id = R.color.main_Lg6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg6", 0xFF81B638));
        id = R.color.main_Lg7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg7", 0xFF9CC562));
        id = R.color.main_Lg8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg8", 0xFFB6D58B));
        id = R.color.main_Lg9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg9", 0xFFD0E4B5));
        id = R.color.main_Lg10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lg10", 0xFFEBF3DF));
        // The Gr rows take the count to 286, rising from 0xFF102017 at Gr0 to 0xFFE1F3E8 at Gr10.
        id = R.color.main_Gr0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr0", 0xFF102017));
        id = R.color.main_Gr1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr1", 0xFF11271B));
        id = R.color.main_Gr2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr2", 0xFF123923));
        id = R.color.main_Gr3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr3", 0xFF175C34));
        id = R.color.main_Gr4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr4", 0xFF198042));
        id = R.color.main_Gr5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr5", 0xFF1FA251));
        id = R.color.main_Gr6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr6", 0xFF46B26F));
        id = R.color.main_Gr7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr7", 0xFF6DC28D));
        id = R.color.main_Gr8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr8", 0xFF93D2AB));
        id = R.color.main_Gr9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr9", 0xFFBAE2C9));
        id = R.color.main_Gr10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Gr10", 0xFFE1F3E8));
        // Cy4, 0xFF028080, has equal green and blue channels. The count is 297 after Cy10.
        id = R.color.main_Cy0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy0", 0xFF0C1F20));
        id = R.color.main_Cy1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy1", 0xFF0D2627));
        id = R.color.main_Cy2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy2", 0xFF093739));
        id = R.color.main_Cy3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy3", 0xFF085B5C));
        id = R.color.main_Cy4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy4", 0xFF028080));
        id = R.color.main_Cy5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy5", 0xFF03A29F));
        id = R.color.main_Cy6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy6", 0xFF2FB2B0));
        id = R.color.main_Cy7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy7", 0xFF5AC2C0));
        id = R.color.main_Cy8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy8", 0xFF86D2D1));
        id = R.color.main_Cy9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy9", 0xFFB2E2E1));
        id = R.color.main_Cy10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Cy10", 0xFFDDF3F3));
        // Lb4 (0xFF006996) and Lb5 (0xFF0087BD) have a zero red channel. The count is 308 after
        // Lb10.
        id = R.color.main_Lb0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb0", 0xFF0A1B23));
        id = R.color.main_Lb1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb1", 0xFF0B202A));
        id = R.color.main_Lb2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb2", 0xFF082D40));
        id = R.color.main_Lb3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb3", 0xFF064A69));
        id = R.color.main_Lb4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb4", 0xFF006996));
        id = R.color.main_Lb5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb5", 0xFF0087BD));
        id = R.color.main_Lb6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb6", 0xFF2C9CC8));
        id = R.color.main_Lb7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb7", 0xFF58B1D4));
        id = R.color.main_Lb8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb8", 0xFF84C5DF));
        id = R.color.main_Lb9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb9", 0xFFB1DBEB));
        id = R.color.main_Lb10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Lb10", 0xFFDDEFF6));
        // The Bl rows take the count to 319, rising from 0xFF151826 at Bl0 to 0xFFE7EBF9 at Bl10.
        id = R.color.main_Bl0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl0", 0xFF151826));
        id = R.color.main_Bl1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl1", 0xFF181C2F));
        id = R.color.main_Bl2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl2", 0xFF1F2748));
        id = R.color.main_Bl3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl3", 0xFF2E3C76));
        id = R.color.main_Bl4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl4", 0xFF3B53A8));
        id = R.color.main_Bl5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl5", 0xFF4B6BD4));
        id = R.color.main_Bl6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl6", 0xFF6A85DB));
        id = R.color.main_Bl7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl7", 0xFF899EE3));
        id = R.color.main_Bl8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl8", 0xFFA9B8EA));
        id = R.color.main_Bl9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl9", 0xFFC8D2F2));
        id = R.color.main_Bl10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Bl10", 0xFFE7EBF9));
        // The Pu rows take the count to 330, rising from 0xFF1D1628 at Pu0 to 0xFFF0E8FB at Pu10.
        id = R.color.main_Pu0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu0", 0xFF1D1628));
        id = R.color.main_Pu1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu1", 0xFF221A31));
        id = R.color.main_Pu2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu2", 0xFF31214C));
        id = R.color.main_Pu3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu3", 0xFF4E317D));
        id = R.color.main_Pu4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu4", 0xFF6D3FB1));
        id = R.color.main_Pu5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu5", 0xFF8C50E0));
        id = R.color.main_Pu6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu6", 0xFFA06EE5));
        id = R.color.main_Pu7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu7", 0xFFB48DEB));
        id = R.color.main_Pu8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu8", 0xFFC8ABF0));
        id = R.color.main_Pu9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu9", 0xFFDBC9F5));
        id = R.color.main_Pu10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Pu10", 0xFFF0E8FB));
        // The Br rows take the count to 341. Br5 here is 0xFF9A7C6A, against 0xFFC19D84 under
        // prefix 8.
        id = R.color.main_Br0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br0", 0xFF211D1B));
        id = R.color.main_Br1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br1", 0xFF282320));
        id = R.color.main_Br2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br2", 0xFF382F2A));
        id = R.color.main_Br3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br3", 0xFF59483F));
        id = R.color.main_Br4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br4", 0xFF7A6154));
        id = R.color.main_Br5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br5", 0xFF9A7C6A));
        id = R.color.main_Br6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br6", 0xFFAC9384));
        id = R.color.main_Br7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br7", 0xFFBDA99E));
        id = R.color.main_Br8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br8", 0xFFCEBFB7));
        id = R.color.main_Br9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br9", 0xFFE0D7D1));
        id = R.color.main_Br10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Br10", 0xFFF2EEEB));
        // Si is the last family of the prefix-1 block; its eleven rows complete the table.
        id = R.color.main_Si0; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si0", 0xFF212325));
        id = R.color.main_Si1; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si1", 0xFF27292C));
        id = R.color.main_Si2; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si2", 0xFF36393F));
        id = R.color.main_Si3; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si3", 0xFF535962));
        id = R.color.main_Si4; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si4", 0xFF6F7987));
        id = R.color.main_Si5; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si5", 0xFF8C99AA));
        id = R.color.main_Si6; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si6", 0xFFA0ABB9));
        id = R.color.main_Si7; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si7", 0xFFB4BCC7));
        id = R.color.main_Si8; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si8", 0xFFC8CED6));
        id = R.color.main_Si9; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si9", 0xFFDCE0E5));
        // This is the 352nd and last put, matching the capacity hint and still below the 384
        // resize threshold. Across both blocks each R.color field is read exactly twice, once per
        // prefix.
        id = R.color.main_Si10; sColorTb.put("1#" + id, new ColorInfo(1, "main", "Si10", 0xFFF0F2F4));
    }

    /**
     * Returns the same map object on every call, never a copy and never null, since the field is
     * assigned during class initialization. The first call triggers that initialization if nothing
     * else has touched the class yet. A get on a key outside the 352, such as a prefix other than
     * 8 or 1 or an id not read above, yields null. Iterating the map gives no particular order.
     */
    public static Map<String, ColorInfo> of() {
        // Because the field itself leaves here, a put, remove or clear by any caller changes what
        // every later lookup sees. HashMap has no locking of its own, so such writes are not
        // coordinated with reads on other threads.
        return sColorTb;
    }
}
