package dev.loki.lovisual.features.theme;

final class ThemePresets2 {
    private ThemePresets2() {}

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
     * Mint repeats several of Aurora's values as separate literals; changing one preset does not
     * change the other.
     */
    static final Themes.Theme MINT = new Themes.Theme(
            -15853289, -15654112, 1613060947, -15522527, -15061205,
            1345703848, 1076905794, -917511, -2003311664, -12328782,
            -2143035214, 1618064806
    );

    static final Themes.Theme PEACH = new Themes.Theme(
            -15068656, -14543600, 1616656938, -14411756, -13688550,
            1358078569, 1077422626, -2064, -1998337625, -23445,
            -2130725248, 1626724272
    );

    static final Themes.ThemeEntry AZURE_ENTRY = new Themes.ThemeEntry(
            "azure", "Azure", true, AZURE,
            Themes.flatGradient(AZURE.windowBg()),
            Themes.subtleHeaderGradient(AZURE.windowHeader()),
            Themes.flatGradient(AZURE.surface()),
            Themes.flatGradient(AZURE.cardEnabled()),
            Themes.flatGradient(AZURE.windowStroke())
    );

    /**
     * Unlike ThemePresets1, these entries give literal gradients instead of deriving them from the
     * Theme. The five specs take the same slots as ThemePresets1's windowBg, windowHeader,
     * surface, cardEnabled and windowStroke. The third spec starts with this Theme's fourth value,
     * and editing one does not update the other.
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
     * The third spec again repeats the Theme's fourth value as its first color; keep them in step
     * by hand. Sunset has no backdrop.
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
     * Same rule as above: the third spec's first color copies the Theme's fourth value.
     */
    static final Themes.ThemeEntry AURORA_ENTRY = new Themes.ThemeEntry(
            "aurora", "Aurora", true, AURORA,
            new Themes.GradientSpec(true, -16045508, -13988245, 120f),
            new Themes.GradientSpec(true, -15844538, -14698357, 120f),
            new Themes.GradientSpec(true, -15522269, -15720419, 90f),
            new Themes.GradientSpec(true, -13772349, -10846977, 135f),
            new Themes.GradientSpec(true, -8847387, -9457153, 120f)
    );

    static final Themes.ThemeEntry MINT_ENTRY = new Themes.ThemeEntry(
            "mint", "Mint", true, MINT,
            new Themes.GradientSpec(true, -16045532, -14991818, 120f),
            new Themes.GradientSpec(true, -15779278, -15045031, 120f),
            new Themes.GradientSpec(true, -15522527, -15786469, 90f),
            new Themes.GradientSpec(true, -12721228, -4721959, 45f),
            new Themes.GradientSpec(true, -11999559, -8458026, 120f)
    );

    /**
     * Peach, like Mint, Aurora and Sunset, has no backdrop call.
     */
    static final Themes.ThemeEntry PEACH_ENTRY = new Themes.ThemeEntry(
            "peach", "Peach", true, PEACH,
            new Themes.GradientSpec(true, -14019310, -11852774, 45f),
            new Themes.GradientSpec(true, -12903660, -9818081, 45f),
            new Themes.GradientSpec(true, -14411756, -14937328, 90f),
            new Themes.GradientSpec(true, -19334, -32856, 45f),
            new Themes.GradientSpec(true, -15730, -30118, 45f)
    );
}
