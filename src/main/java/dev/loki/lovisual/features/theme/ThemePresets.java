/*
 * Holds the built-in theme presets as constants: each Theme takes twelve int values, and each
 * ThemeEntry pairs an id, a display name, true, that Theme and five gradient specs, sometimes
 * followed by withBackdrop. Eighteen Themes each have exactly one entry, and every entry is
 * declared after the Theme it reads. Static fields initialize in textual order, so an entry
 * declared above its Theme would get null for it, or fail on the accessor call. The first six
 * entries and AZURE_ENTRY derive their gradients from Theme accessors, while the other eleven give
 * literal specs. Six entries carry a backdrop: amber, nitro, dusk, prism, cinder and forest.
 */
package dev.loki.lovisual.features.theme;

final class ThemePresets {
    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private ThemePresets() {}

    /**
     * The twelve values are positional and all ints, so the compiler accepts two swapped values;
     * their order must follow the Theme constructor's parameters.
     */
    static final Themes.Theme CLASSIC = new Themes.Theme(
            -267249381, -267115994, 1612722224, 371205411, 674576958,
            1346611144, 3358790, -1, -2000235827, -10696473,
            -2141402905, 1627389951
    );

    static final Themes.Theme LEGACY = new Themes.Theme(
            -267250924, -268434939, -518909164, -15263719, -15527147,
            1346324045, 857283616, -657921, -2002410075, -9012076,
            -2139718508, 1614231366
    );

    /**
     * The id "amber" on this preset's entry is the id Theme.deleteCustomTheme passes to setTheme
     * after removing the custom theme that was shown, so renaming it changes that fallback.
     */
    static final Themes.Theme AMBER = new Themes.Theme(
            -266792435, -266332399, 1623418156, -14543087, -13951466,
            1356893242, 1076897312, -2069, -1998337625, -1664445,
            -2132370877, 1626724272
    );

    static final Themes.Theme NOIR = new Themes.Theme(
            -267645680, -267250921, 1614364490, -15460837, -14934234,
            1345929807, 1076374837, -723724, -2000172077, -2004104,
            -2132710536, 1616536432
    );

    /**
     * PURPLE and LILAC repeat several values, such as 1615018586 at position three and 1617975964
     * at position twelve. Each is a separate literal, so editing one preset leaves the other as it
     * was.
     */
    static final Themes.Theme PURPLE = new Themes.Theme(
            -267252198, -266857693, 1615018586, -14936537, -14279371,
            1348356768, 1076962884, -658689, -1999649050, -6591489,
            -2137297921, 1617975964
    );

    static final Themes.Theme BLUE = new Themes.Theme(
            -267907298, -267577818, 1614830210, -15721685, -15326408,
            1346399155, 1076048458, -985601, -2001550106, -13736756,
            -2143653930, 1615224718
    );

    /**
     * The entries from CLASSIC_ENTRY to BLUE_ENTRY build their gradients from their own Theme's
     * accessors, so editing a Theme value carries into its entry. Each entry must stay below the
     * Theme it reads, because static fields initialize in textual order.
     */
    static final Themes.ThemeEntry CLASSIC_ENTRY = new Themes.ThemeEntry(
            "classic", "Classic", true, CLASSIC,
            Themes.flatGradient(CLASSIC.windowBg()),
            Themes.subtleHeaderGradient(CLASSIC.windowHeader()),
            Themes.flatGradient(CLASSIC.surface()),
            Themes.flatGradient(CLASSIC.cardEnabled()),
            Themes.flatGradient(CLASSIC.windowStroke())
    );

    /**
     * In all six derived entries the header slot goes through subtleHeaderGradient and the other
     * four slots through flatGradient. A change to either helper therefore reaches all of them at
     * once.
     */
    static final Themes.ThemeEntry LEGACY_ENTRY = new Themes.ThemeEntry(
            "legacy", "Legacy", true, LEGACY,
            Themes.flatGradient(LEGACY.windowBg()),
            Themes.subtleHeaderGradient(LEGACY.windowHeader()),
            Themes.flatGradient(LEGACY.surface()),
            Themes.flatGradient(LEGACY.cardEnabled()),
            Themes.flatGradient(LEGACY.windowStroke())
    );

    /**
     * Amber is the only one of the presets from CLASSIC to BLUE with a backdrop. Backdrop.of fixes
     * speed and scale at 1, and 0.7 lies inside the 0 to 1.5 intensity range.
     */
    static final Themes.ThemeEntry AMBER_ENTRY = new Themes.ThemeEntry(
            "amber", "Amber", true, AMBER,
            Themes.flatGradient(AMBER.windowBg()),
            Themes.subtleHeaderGradient(AMBER.windowHeader()),
            Themes.flatGradient(AMBER.surface()),
            Themes.flatGradient(AMBER.cardEnabled()),
            Themes.flatGradient(AMBER.windowStroke())
    ).withBackdrop(Backdrop.of(Backdrop.Mode.EMBER, 0.7f));

    static final Themes.ThemeEntry NOIR_ENTRY = new Themes.ThemeEntry(
            "noir", "Noir", true, NOIR,
            Themes.flatGradient(NOIR.windowBg()),
            Themes.subtleHeaderGradient(NOIR.windowHeader()),
            Themes.flatGradient(NOIR.surface()),
            Themes.flatGradient(NOIR.cardEnabled()),
            Themes.flatGradient(NOIR.windowStroke())
    );

    static final Themes.ThemeEntry PURPLE_ENTRY = new Themes.ThemeEntry(
            "purple", "Purple", true, PURPLE,
            Themes.flatGradient(PURPLE.windowBg()),
            Themes.subtleHeaderGradient(PURPLE.windowHeader()),
            Themes.flatGradient(PURPLE.surface()),
            Themes.flatGradient(PURPLE.cardEnabled()),
            Themes.flatGradient(PURPLE.windowStroke())
    );

    /**
     * BLUE_ENTRY reads BLUE, declared five constants above, so it is initialized by the time this
     * runs.
     */
    static final Themes.ThemeEntry BLUE_ENTRY = new Themes.ThemeEntry(
            "blue", "Blue", true, BLUE,
            Themes.flatGradient(BLUE.windowBg()),
            Themes.subtleHeaderGradient(BLUE.windowHeader()),
            Themes.flatGradient(BLUE.surface()),
            Themes.flatGradient(BLUE.cardEnabled()),
            Themes.flatGradient(BLUE.windowStroke())
    );

    /**
     * The Themes from AZURE to PEACH are declared as a group ahead of their entries, so all six
     * exist before AZURE_ENTRY is built.
     */
    static final Themes.Theme AZURE = new Themes.Theme(
            -267644384, -267380182, 1613908838, -15590356, -15194822,
            1346333610, 1076376392, -854017, -2000957206, -10639361,
            -2141345793, 1615887528
    );

    static final Themes.Theme NITRO = new Themes.Theme(
            -15591900, -15196621, 1615222144, -15065290, -14472635,
            1352813823, 1076902482, -788737, -2000169997, -8758017,
            -2139464449, 1619172041
    );

    static final Themes.Theme SUNSET = new Themes.Theme(
            -15068906, -14609639, 1616653099, -14412516, -13755869,
            1358920261, 1076238874, -3352, -1998341725, -34235,
            -2130740667, 1626718630
    );

    static final Themes.Theme AURORA = new Themes.Theme(
            -15918568, -15719648, 1613454167, -15522269, -15060691,
            1345639321, 1076905794, -917511, -2003311664, -13772349,
            -2144478781, 1618064806
    );

    /**
     * MINT shares its values at positions seven, eight, nine and twelve with AURORA (1076905794,
     * -917511, -2003311664, 1618064806), but as separate copies.
     */
    static final Themes.Theme MINT = new Themes.Theme(
            -15853289, -15654112, 1613060947, -15522527, -15061205,
            1345703848, 1076905794, -917511, -2003311664, -12328782,
            -2143035214, 1618064806
    );

    /**
     * PEACH repeats AMBER's ninth and twelfth values, -1998337625 and 1626724272. A change to
     * either preset has to be copied by hand to keep them matched.
     */
    static final Themes.Theme PEACH = new Themes.Theme(
            -15068656, -14543600, 1616656938, -14411756, -13688550,
            1358078569, 1077422626, -2064, -1998337625, -23445,
            -2130725248, 1626724272
    );

    /**
     * AZURE_ENTRY is the only entry after BLUE_ENTRY that derives its five gradients from its
     * Theme. Editing an AZURE value updates this entry, while the entries from NITRO to FOREST
     * keep their literals.
     */
    static final Themes.ThemeEntry AZURE_ENTRY = new Themes.ThemeEntry(
            "azure", "Azure", true, AZURE,
            Themes.flatGradient(AZURE.windowBg()),
            Themes.subtleHeaderGradient(AZURE.windowHeader()),
            Themes.flatGradient(AZURE.surface()),
            Themes.flatGradient(AZURE.cardEnabled()),
            Themes.flatGradient(AZURE.windowStroke())
    );

    /**
     * Unlike the entries from CLASSIC_ENTRY to BLUE_ENTRY, these give literal gradients instead of
     * deriving them from the Theme. The five specs take the same slots as those entries' windowBg,
     * windowHeader, surface, cardEnabled and windowStroke. The third spec starts with this Theme's
     * fourth value, and editing one does not update the other.
     */
    static final Themes.ThemeEntry NITRO_ENTRY = new Themes.ThemeEntry(
            "nitro", "Nitro", true, NITRO,
            new Themes.GradientSpec(true, -13229985, -16024065, 45f),
            new Themes.GradientSpec(true, -11849809, -14368257, 45f),
            new Themes.GradientSpec(true, -15065290, -15591640, 90f),
            new Themes.GradientSpec(true, -10864683, -13970945, 45f),
            new Themes.GradientSpec(true, -9679873, -11808513, 45f)
    ).withBackdrop(Backdrop.of(Backdrop.Mode.SINGULARITY, 0.8f));

    /**
     * SUNSET's third spec starts at -14412516, SUNSET's fourth value, as the NITRO_ENTRY comment
     * describes. The third spec of every literal entry ends in 90f, while the other specs here end
     * in 45f.
     */
    static final Themes.ThemeEntry SUNSET_ENTRY = new Themes.ThemeEntry(
            "sunset", "Sunset", true, SUNSET,
            new Themes.GradientSpec(true, -14020576, -5094625, 45f),
            new Themes.GradientSpec(true, -12904922, -4039894, 45f),
            new Themes.GradientSpec(true, -14412516, -14806762, 90f),
            new Themes.GradientSpec(true, -30132, -46214, 45f),
            new Themes.GradientSpec(true, -19846, -38342, 45f)
    );

    /**
     * AURORA's fourth spec also starts from a Theme value: -13772349 is AURORA's tenth value.
     * LILAC, CINDER and FOREST do the same with their tenth values, so each of those pairs must
     * also be edited together.
     */
    static final Themes.ThemeEntry AURORA_ENTRY = new Themes.ThemeEntry(
            "aurora", "Aurora", true, AURORA,
            new Themes.GradientSpec(true, -16045508, -13988245, 120f),
            new Themes.GradientSpec(true, -15844538, -14698357, 120f),
            new Themes.GradientSpec(true, -15522269, -15720419, 90f),
            new Themes.GradientSpec(true, -13772349, -10846977, 135f),
            new Themes.GradientSpec(true, -8847387, -9457153, 120f)
    );

    /**
     * MINT ends its specs in 120f, 120f, 90f, 45f and 120f, so only the fourth spec differs from
     * AURORA's 120f pattern outside the shared third slot.
     */
    static final Themes.ThemeEntry MINT_ENTRY = new Themes.ThemeEntry(
            "mint", "Mint", true, MINT,
            new Themes.GradientSpec(true, -16045532, -14991818, 120f),
            new Themes.GradientSpec(true, -15779278, -15045031, 120f),
            new Themes.GradientSpec(true, -15522527, -15786469, 90f),
            new Themes.GradientSpec(true, -12721228, -4721959, 45f),
            new Themes.GradientSpec(true, -11999559, -8458026, 120f)
    );

    /**
     * PEACH follows the same layout as SUNSET: 45f on four specs and 90f on the third, whose first
     * value -14411756 is PEACH's fourth value.
     */
    static final Themes.ThemeEntry PEACH_ENTRY = new Themes.ThemeEntry(
            "peach", "Peach", true, PEACH,
            new Themes.GradientSpec(true, -14019310, -11852774, 45f),
            new Themes.GradientSpec(true, -12903660, -9818081, 45f),
            new Themes.GradientSpec(true, -14411756, -14937328, 90f),
            new Themes.GradientSpec(true, -19334, -32856, 45f),
            new Themes.GradientSpec(true, -15730, -30118, 45f)
    );

    static final Themes.Theme LILAC = new Themes.Theme(
            -15461602, -15067352, 1615018586, -15001814, -14410442,
            1349278910, 1076962884, -658689, -1999649050, -4744193,
            -2134331137, 1617975964
    );

    static final Themes.Theme SAND = new Themes.Theme(
            -15198960, -14673389, 1615872815, -14542060, -13884645,
            1357433228, 1077029409, -2840, -1999059806, -1521268,
            -2131699544, 1618635348
    );

    /**
     * DUSK's third spec runs from DUSK's fourth value to its first, -14871002 to -15462376. CINDER
     * and FOREST pair their third spec with their own fourth and first values in the same way.
     */
    static final Themes.Theme DUSK = new Themes.Theme(
            -15462376, -15002590, 1615870538, -14871002, -14214348,
            1358923610, 1076897339, -593409, -1999189530, -30132,
            -2130732198, 1617648250
    );

    static final Themes.Theme PRISM = new Themes.Theme(
            -15789536, -15459797, 1615024499, -15393746, -14998470,
            1347124479, 1076965962, -788737, -2000499221, -10827526,
            -2139834625, 1617656478
    );

    static final Themes.Theme CINDER = new Themes.Theme(
            -15593969, -15200238, 1615474482, -15068652, -14477542,
            1355958858, 1076369948, -3085, -1998341703, -2340278,
            -2132776342, 1617645138
    );

    static final Themes.Theme FOREST = new Themes.Theme(
            -15722991, -15458795, 1615025981, -15327464, -14865632,
            1349632876, 1076245029, -786447, -2000297023, -8531093,
            -2139237525, 1616935768
    );

    static final Themes.ThemeEntry LILAC_ENTRY = new Themes.ThemeEntry(
            "lilac", "Lilac", true, LILAC,
            new Themes.GradientSpec(true, -14411205, -15058347, 120f),
            new Themes.GradientSpec(true, -13688502, -12767382, 120f),
            new Themes.GradientSpec(true, -15001814, -15396321, 90f),
            new Themes.GradientSpec(true, -4744193, -8726017, 45f),
            new Themes.GradientSpec(true, -3821313, -7621889, 120f)
    );

    /**
     * SAND's fourth spec starts at -863589, which is not SAND's tenth value -1521268. SAND is one
     * of the literal entries whose fourth spec does not copy from its Theme.
     */
    static final Themes.ThemeEntry SAND_ENTRY = new Themes.ThemeEntry(
            "sand", "Sand", true, SAND,
            new Themes.GradientSpec(true, -14016490, -12964062, 45f),
            new Themes.GradientSpec(true, -13490661, -11912661, 45f),
            new Themes.GradientSpec(true, -14542060, -15067888, 90f),
            new Themes.GradientSpec(true, -863589, -1526150, 45f),
            new Themes.GradientSpec(true, -663374, -3038356, 45f)
    );

    /**
     * Four of the six entries from LILAC_ENTRY to FOREST_ENTRY add a backdrop, each through
     * Backdrop.of with speed and scale 1. Intensities of 0.7 to 0.8 are within the 1.5 maximum.
     */
    static final Themes.ThemeEntry DUSK_ENTRY = new Themes.ThemeEntry(
            "dusk", "Dusk", true, DUSK,
            new Themes.GradientSpec(true, -13953488, -9754081, 45f),
            new Themes.GradientSpec(true, -12903622, -7718108, 45f),
            new Themes.GradientSpec(true, -14871002, -15462376, 90f),
            new Themes.GradientSpec(true, -8631297, -25795, 45f),
            new Themes.GradientSpec(true, -5802497, -34246, 45f)
    ).withBackdrop(Backdrop.of(Backdrop.Mode.GRID_HORIZON, 0.8f));

    /**
     * PRISM ends its first two specs in 135f, where every other literal entry uses 45f or 120f in
     * those slots.
     */
    static final Themes.ThemeEntry PRISM_ENTRY = new Themes.ThemeEntry(
            "prism", "Prism", true, PRISM,
            new Themes.GradientSpec(true, -15064006, -14016950, 135f),
            new Themes.GradientSpec(true, -14536624, -13295520, 135f),
            new Themes.GradientSpec(true, -15393746, -15723230, 90f),
            new Themes.GradientSpec(true, -10894081, -5022465, 45f),
            new Themes.GradientSpec(true, -8727297, -1872897, 45f)
    ).withBackdrop(Backdrop.of(Backdrop.Mode.IRIDESCENCE, 0.7f));

    /**
     * CINDER's fourth spec starts at -2340278, its Theme's tenth value, and its third spec reuses
     * its fourth and first values. Changing CINDER's Theme therefore means updating up to three
     * literals here.
     */
    static final Themes.ThemeEntry CINDER_ENTRY = new Themes.ThemeEntry(
            "cinder", "Cinder", true, CINDER,
            new Themes.GradientSpec(true, -15070196, -14019562, 45f),
            new Themes.GradientSpec(true, -14413806, -12969700, 45f),
            new Themes.GradientSpec(true, -15068652, -15593969, 90f),
            new Themes.GradientSpec(true, -2340278, -12578800, 45f),
            new Themes.GradientSpec(true, -1938838, -8771030, 45f)
    ).withBackdrop(Backdrop.of(Backdrop.Mode.MAGMA, 0.8f));

    /**
     * FOREST_ENTRY is the last constant. A preset entry added below it runs after every Theme
     * above has been initialized, while one placed higher must still follow its own Theme.
     */
    static final Themes.ThemeEntry FOREST_ENTRY = new Themes.ThemeEntry(
            "forest", "Forest", true, FOREST,
            new Themes.GradientSpec(true, -15064036, -13944284, 120f),
            new Themes.GradientSpec(true, -14734559, -13677778, 120f),
            new Themes.GradientSpec(true, -15327464, -15722991, 90f),
            new Themes.GradientSpec(true, -8531093, -3741562, 45f),
            new Themes.GradientSpec(true, -6561668, -9715094, 45f)
    ).withBackdrop(Backdrop.of(Backdrop.Mode.DIGITAL_RAIN, 0.7f));
}
