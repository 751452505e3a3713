// Stand-in for the host: a message with a level (1 info, 2 warning, 4 error) and its text.
package com.ibm.appscan.common.logging;

public class Message {
	private final int m_level;
	private final String m_text;

	public Message(int level, String text) {
		m_level = level;
		m_text = text;
	}

	public int getLevel() {
		return m_level;
	}

	public String getText() {
		return m_text;
	}

	@Override
	public String toString() {
		return m_text;
	}
}
