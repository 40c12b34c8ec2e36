// Stand-in for the LANDI terminal SDK's thermal printer: each paper line goes to System.out.
package com.landicorp.android.eptapi.device;

import java.util.ArrayList;
import java.util.List;

public class Printer {
	private static final int WIDTH = 32;
	private final StringBuilder line = new StringBuilder();
	private boolean mid;

	private Printer() {
	}

	public void setAutoTrunc(boolean autoTrunc) {
	}

	public void setMode(int mode) {
	}

	/**
	 * Format settings are dropped in this stub, so all text prints in one plain style, unlike the
	 * LANDI printer, which applies the chosen size and scale to the text after it.
	 */
	public void setFormat(Format format) {
	}

	public void startUnderline() {
	}

	public void endUnderline() {
	}

	public void printText(String s) {
		put(s, false);
	}

	public void printText(Alignment alignment, String s) {
		put(s, alignment == Alignment.CENTER);
	}

	public void println(String s) {
		put(s + "\n", false);
	}

	public void printMid(String s) {
		put(s, true);
	}

	public void feedLine(int n) {
		if (line.length() > 0) {
			put("\n", false);
		}
		for (int i = 0; i < n; i++) {
			System.out.println();
		}
	}

	private void put(String s, boolean centre) {
		for (char c : s.toCharArray()) {
			if (c != '\n') {
				line.append(c);
				mid |= centre;
				continue;
			}
			String t = line.toString();
			for (int i = (WIDTH - t.length()) / 2; mid && i > 0; i--) {
				t = " " + t;
			}
			System.out.println(t);
			line.setLength(0);
			mid = false;
		}
	}

	public enum Alignment {
		CENTER
	}

	public static class Format {
		public static final int ASC_DOT5x7 = 0;
		public static final int ASC_DOT24x12 = 1;
		public static final int ASC_SC1x1 = 0;
		public static final int ASC_SC1x2 = 1;
		public static final int ASC_SC1x3 = 2;
		public static final int HZ_DOT16x16 = 0;
		public static final int HZ_SC1x1 = 0;
		int ascSize, ascScale, hzSize, hzScale;

		public static Format asc(int size, int scale) {
			Format f = new Format();
			f.ascSize = size;
			f.ascScale = scale;
			return f;
		}

		public void setAscSize(int v) {
			ascSize = v;
		}

		public void setAscScale(int v) {
			ascScale = v;
		}

		public void setHzSize(int v) {
			hzSize = v;
		}

		public void setHzScale(int v) {
			hzScale = v;
		}
	}

	public static abstract class Step {
		public abstract void doPrint(Printer printer) throws Exception;
	}

	public static abstract class Progress extends Step {
		private final List<Step> steps = new ArrayList<Step>();

		public abstract void onCrash();

		public abstract void onFinish(int code);

		public void addStep(Step step) {
			steps.add(step);
		}

		public void start() {
			Printer p = new Printer();
			try {
				for (Step s : steps) {
					s.doPrint(p);
				}
				doPrint(p);
				p.feedLine(0);
			} catch (Exception e) {
				onCrash();
				return;
			}
			// onFinish always gets 0 here, because no paper or device fault can happen; the LANDI
			// printer passes its status code instead.
			onFinish(0);
		}
	}
}
