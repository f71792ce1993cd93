package dev.loki.lovisual.features.theme;

final class ThemePresets3 {
    private ThemePresets3() {}

    /**
     * Lilac reuses several of Purple's values as its own literals; the two presets change
     * independently.
     */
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

    /**
     * Gradients are literals. The third spec's first color copies this Theme's fourth value, and
     * the fourth spec's first color copies the tenth. Editing the Theme alone leaves them stale.
     */
    static final Themes.ThemeEntry LILAC_ENTRY = new Themes.ThemeEntry(
            "lilac", "Lilac", true, LILAC,
            new Themes.GradientSpec(true, -14411205, -15058347, 120f),
            new Themes.GradientSpec(true, -13688502, -12767382, 120f),
            new Themes.GradientSpec(true, -15001814, -15396321, 90f),
            new Themes.GradientSpec(true, -4744193, -8726017, 45f),
            new Themes.GradientSpec(true, -3821313, -7621889, 120f)
    );

    static final Themes.ThemeEntry SAND_ENTRY = new Themes.ThemeEntry(
            "sand", "Sand", true, SAND,
            new Themes.GradientSpec(true, -14016490, -12964062, 45f),
            new Themes.GradientSpec(true, -13490661, -11912661, 45f),
            new Themes.GradientSpec(true, -14542060, -15067888, 90f),
            new Themes.GradientSpec(true, -863589, -1526150, 45f),
            new Themes.GradientSpec(true, -663374, -3038356, 45f)
    );

    /**
     * Four of the six entries here add a backdrop, each through Backdrop.of with speed and scale
     * 1. Intensities of 0.7 to 0.8 are within the 1.5 maximum.
     */
    static final Themes.ThemeEntry DUSK_ENTRY = new Themes.ThemeEntry(
            "dusk", "Dusk", true, DUSK,
            new Themes.GradientSpec(true, -13953488, -9754081, 45f),
            new Themes.GradientSpec(true, -12903622, -7718108, 45f),
            new Themes.GradientSpec(true, -14871002, -15462376, 90f),
            new Themes.GradientSpec(true, -8631297, -25795, 45f),
            new Themes.GradientSpec(true, -5802497, -34246, 45f)
    ).withBackdrop(Backdrop.of(Backdrop.Mode.GRID_HORIZON, 0.8f));

    static final Themes.ThemeEntry PRISM_ENTRY = new Themes.ThemeEntry(
            "prism", "Prism", true, PRISM,
            new Themes.GradientSpec(true, -15064006, -14016950, 135f),
            new Themes.GradientSpec(true, -14536624, -13295520, 135f),
            new Themes.GradientSpec(true, -15393746, -15723230, 90f),
            new Themes.GradientSpec(true, -10894081, -5022465, 45f),
            new Themes.GradientSpec(true, -8727297, -1872897, 45f)
    ).withBackdrop(Backdrop.of(Backdrop.Mode.IRIDESCENCE, 0.7f));

    /**
     * The third spec ends on this Theme's first value and the fourth spec starts on its tenth;
     * both copies must change with the Theme.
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
     * Same copies as Cinder: the third spec's last color and the fourth spec's first color repeat
     * this Theme's first and tenth values.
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
