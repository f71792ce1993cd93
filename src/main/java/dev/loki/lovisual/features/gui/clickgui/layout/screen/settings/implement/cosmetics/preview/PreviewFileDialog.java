package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.preview;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Picking a preview picture: a desktop open-file dialog limited to PNG files (the format the
 * preview textures are read from).
 */
public final class PreviewFileDialog {
    private PreviewFileDialog() {
    }

    public static boolean isPicture(Path path) {
        return path != null && Files.isRegularFile(path)
                && path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png");
    }

    /** The chosen file, or null when cancelled or when there is no desktop to show a dialog on. */
    public static Path choose(String title) {
        if (GraphicsEnvironment.isHeadless()) return null;
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new FileNameExtensionFilter("PNG", "png"));
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
        File file = chooser.getSelectedFile();
        return file != null && isPicture(file.toPath()) ? file.toPath() : null;
    }
}
