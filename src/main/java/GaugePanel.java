/*
 * Draws a round gauge by filling the panel with backgroundColor, centring a primaryColor disc in
 * it, and laying a secondaryColor pie wedge over the disc, with a second wedge directly opposite
 * when dualArc is set. The public fields are read on every paint, so a change shows after the next
 * repaint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class GaugePanel extends JPanel {

    final RotationPanel owner;
    
    public Color backgroundColor;
    public Color primaryColor;
    public Color secondaryColor;
    public boolean dualArc;
    public double startAngle;
    public double sweepAngle;

    protected GaugePanel(RotationPanel parent) {

        owner = parent;

        startAngle = 0.0;
        sweepAngle = 45.0;
        backgroundColor = Color.LIGHT_GRAY;
        primaryColor = Color.RED;
        secondaryColor = Color.GREEN;
        dualArc = false;
    }

    @Override
    public void paintComponent(Graphics g) {

        try {
            Dimension dimension = this.getSize();
            Graphics2D graphics2D = (Graphics2D) g;
            graphics2D.setColor(backgroundColor);
            graphics2D.fillRect(0, 0, dimension.width, dimension.height);

            int centerX = dimension.width / 2;
            int centerY = dimension.height / 2;
            // The disc fits the shorter side less a 5 pixel margin, so a 200 by 100 panel gives
            // centre (100, 50) and radius 45.
            int radius = Math.min(centerX, centerY) - 5;

            graphics2D.setColor(primaryColor);
            graphics2D.fillOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);

            graphics2D.setColor(secondaryColor);
            // Arc2D angles are in degrees counterclockwise from three o'clock, and starting half a
            // sweep early centres the wedge on startAngle, so startAngle 0 with sweep 45 covers
            // -22.5 to 22.5.
            graphics2D.fill(new Arc2D.Double(centerX - radius, centerY - radius, 2 * radius, 2 * radius, startAngle - sweepAngle / 2.0, sweepAngle, Arc2D.PIE));

            if (dualArc) {
                // Adding 180 degrees puts this wedge directly opposite the first.
                graphics2D.fill(new Arc2D.Double(centerX - radius, centerY - radius, 2 * radius, 2 * radius, startAngle + 180.0 - sweepAngle / 2.0, sweepAngle, Arc2D.PIE));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

}
