package dev.loki.lovisual.features.theme;

/**
 * Package-private holder of preset constants; the private constructor prevents instances.
 */
final class ThemePresets1 {
    private ThemePresets1() {}

    /**
     * Twelve positional ints in Theme's constructor order. Swapping two of them still compiles, so
     * keep each slot's order identical across presets.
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
     * Every entry in this file builds its gradients from its own Theme's accessors, so editing a
     * Theme value carries into its entry. Each entry must stay below the Theme it reads, because
     * static fields initialize in textual order.
     */
    static final Themes.ThemeEntry CLASSIC_ENTRY = new Themes.ThemeEntry(
            "classic", "Classic", true, CLASSIC,
            Themes.flatGradient(CLASSIC.windowBg()),
            Themes.subtleHeaderGradient(CLASSIC.windowHeader()),
            Themes.flatGradient(CLASSIC.surface()),
            Themes.flatGradient(CLASSIC.cardEnabled()),
            Themes.flatGradient(CLASSIC.windowStroke())
    );

    static final Themes.ThemeEntry LEGACY_ENTRY = new Themes.ThemeEntry(
            "legacy", "Legacy", true, LEGACY,
            Themes.flatGradient(LEGACY.windowBg()),
            Themes.subtleHeaderGradient(LEGACY.windowHeader()),
            Themes.flatGradient(LEGACY.surface()),
            Themes.flatGradient(LEGACY.cardEnabled()),
            Themes.flatGradient(LEGACY.windowStroke())
    );

    /**
     * Amber is the only preset here with a backdrop. Backdrop.of fixes speed and scale at 1, and
     * 0.7 lies inside the 0 to 1.5 intensity range.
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

    static final Themes.ThemeEntry BLUE_ENTRY = new Themes.ThemeEntry(
            "blue", "Blue", true, BLUE,
            Themes.flatGradient(BLUE.windowBg()),
            Themes.subtleHeaderGradient(BLUE.windowHeader()),
            Themes.flatGradient(BLUE.surface()),
            Themes.flatGradient(BLUE.cardEnabled()),
            Themes.flatGradient(BLUE.windowStroke())
    );
}
