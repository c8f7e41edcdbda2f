// Stand-in for the Bukkit server: the state of a sign block, with its four lines.
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines = { "", "", "", "" };

	public Sign(Block block) {
		super(block);
		String[] stored = (String[]) block.raw()[2];
		if (stored != null)
			System.arraycopy(stored, 0, lines, 0, 4);
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	public String[] getLines() {
		return lines.clone();
	}

	@Override
	protected String[] lines() {
		return lines.clone();
	}
}
