/*
 * Splits raw suggestions into real completions and one ghost hint. A text ending in > with a <
 * before it counts as a placeholder; only the first one is kept, cut from its last <. With no real
 * completions the suggestions part is null.
 */
package dev.loki.lovisual.features.command.suggest;

import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.List;

public record SuggestionPlan(Suggestions suggestions, String ghostHint) {
	public static SuggestionPlan of(List<Suggestion> raw) {
		List<Suggestion> real = new ArrayList<>();
		String hint = null;
		if (raw != null) {
			for (Suggestion s : raw) {
				String text = s.getText();
				int open = text.lastIndexOf('<');
				if (open >= 0 && text.endsWith(">")) {
					if (hint == null) hint = text.substring(open);
					continue;
				}
				real.add(s);
			}
		}
		if (real.isEmpty()) return new SuggestionPlan(null, hint);
		StringRange range = real.get(0).getRange();
		return new SuggestionPlan(new Suggestions(range, real), hint);
	}
}
