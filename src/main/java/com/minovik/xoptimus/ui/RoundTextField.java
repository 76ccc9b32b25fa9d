/*
 * A JTextField painted as a pill: a rounded body filled in one colour and a rounded outline in
 * another, with an arc equal to the height so both ends are semicircles.
 */
package com.minovik.xoptimus.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Text field drawn as a rounded pill, the text twin of Login.RoundPassField.
 */
public class RoundTextField extends JTextField {

	private Color backgroundOutsideBorder = new Color(17, 39, 53);
	private Color backgroundInsideBorder = Color.WHITE;

	public RoundTextField() {
		// Non-opaque, so the corners outside the pill stay unpainted and the text UI skips its
		// rectangular background fill.
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
	}

	public void setBackgroundOutsideBorder(Color color) {
		backgroundOutsideBorder = color;
	}

	public void setBackgroundInsideBorder(Color color) {
		backgroundInsideBorder = color;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(backgroundInsideBorder);
		// Filled one pixel inside the outline so that paintBorder's edge stays visible.
		g.fillRoundRect(1, 1, getWidth() - 2, getHeight() - 2, getHeight(), getHeight());
		super.paintComponent(g);
	}

	@Override
	protected void paintBorder(Graphics g) {
		g.setColor(backgroundOutsideBorder);
		g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, getHeight(), getHeight());
	}
}
