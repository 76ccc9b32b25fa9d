/*
 * Paints a JProgressBar as a ring: a full circle in the foreground colour as the track, a green
 * arc over it for the completed share, and the bar's string centred inside.
 */
package com.minovik.xoptimus.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Draws the Dashboard's progress bar as a ring filled clockwise by the percentage, with the percentage
 * in the middle.
 */
public class ProgressCircleUI extends BasicProgressBarUI {

	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension d = super.getPreferredSize(c);
		// Square and at least 150 pixels a side, so the ring stays round.
		int side = Math.max(Math.max(d.width, d.height), 150);
		return new Dimension(side, side);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		Insets b = progressBar.getInsets();
		// The stroke is centred on the path, so taking 12 off leaves 6 pixels a side for the
		// 10-pixel stroke's half width. Example: a 200 by 150 inner area gives side 138, x 31 and
		// y 6.
		int side = Math.min(progressBar.getWidth() - b.left - b.right, progressBar.getHeight() - b.top - b.bottom) - 12;
		if (side <= 0) {
			return;
		}
		double x = b.left + (progressBar.getWidth() - b.left - b.right - side) / 2.0;
		double y = b.top + (progressBar.getHeight() - b.top - b.bottom - side) / 2.0;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(10f));
		g2.setColor(progressBar.getForeground());
		g2.draw(new Arc2D.Double(x, y, side, side, 0, 360, Arc2D.OPEN));
		g2.setColor(new Color(0, 200, 120));
		// Starting at 90 degrees with a negative extent sweeps clockwise from the top: at 0.25
		// complete the arc ends at the right.
		g2.draw(new Arc2D.Double(x, y, side, side, 90, -360 * progressBar.getPercentComplete(), Arc2D.OPEN));
		if (progressBar.isStringPainted()) {
			paintString(g2, b.left, b.top, progressBar.getWidth() - b.left - b.right, progressBar.getHeight() - b.top - b.bottom, 0, b);
		}
		g2.dispose();
	}
}
