package dev.loki.lovisual.features.command.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Client chat lines of the mod: "[LoVisual] message", coloured by tone, and the recent ones kept. */
public final class CommandOutput {
	private static final String PREFIX = "[LoVisual]";
	private static final int MAX_RECENT = 100;
	/** Oldest first. */
	private static final List<MessageLine> RECENT = new ArrayList<>();

	/** Prefix gradient start and end, and the message colour, as RGB. */
	public enum Tone {
		INFO(0x7F5AF0, 0x2CB1FF, 0xE0E0E0),
		SUCCESS(0x2BD97A, 0x19C2B0, 0x55FF55),
		WARNING(0xFFC44D, 0xFF8A3D, 0xFFFF55),
		ERROR(0xFF5A5A, 0xE0307A, 0xFF5555);

		private final int start;
		private final int end;
		private final int text;

		Tone(int start, int end, int text) {
			this.start = start;
			this.end = end;
			this.text = text;
		}
	}

	public record MessageLine(Component text, long timestampMs, Tone tone) {
	}

	private CommandOutput() {
	}

	public static void send(String message) {
		print(Tone.INFO, message);
	}

	public static void success(String message) {
		print(Tone.SUCCESS, message);
	}

	public static void warning(String message) {
		print(Tone.WARNING, message);
	}

	public static void error(String message) {
		print(Tone.ERROR, message);
	}

	private static void print(Tone tone, String message) {
		Component text = Component.literal(PREFIX + " ").withColor(tone.start)
				.append(Component.literal(message).withColor(tone.text));
		synchronized (RECENT) {
			RECENT.add(new MessageLine(text, System.currentTimeMillis(), tone));
			if (RECENT.size() > MAX_RECENT) RECENT.removeFirst();
		}
		Minecraft mc = Minecraft.getInstance();
		if (mc != null) mc.gui.hud.getChat().addMessage(text);
	}

	/** The kept lines, oldest first. */
	public static List<MessageLine> recentMessages() {
		synchronized (RECENT) {
			return List.copyOf(RECENT);
		}
	}

	public static boolean isLoVisualMessage(Component text) {
		return text != null && text.getString().startsWith(PREFIX);
	}

	/** The tone a kept line was printed with; INFO for any other text. */
	public static Tone toneOf(Component text) {
		synchronized (RECENT) {
			for (int i = RECENT.size() - 1; i >= 0; i--) {
				if (RECENT.get(i).text() == text) return RECENT.get(i).tone();
			}
		}
		return Tone.INFO;
	}

	public static int prefixStartColor(Tone tone) {
		return tone.start;
	}

	public static int prefixEndColor(Tone tone) {
		return tone.end;
	}

	/** Mixes the RGB channels of a and b by t (0 gives a, 1 gives b); the result is opaque. */
	public static int mixRgb(int a, int b, float t) {
		int rgb = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int ca = (a >> shift) & 0xFF;
			int cb = (b >> shift) & 0xFF;
			rgb |= Math.round(ca + (cb - ca) * t) << shift;
		}
		return 0xFF000000 | rgb;
	}
}
