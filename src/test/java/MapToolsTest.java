/*
 * Drives each map tool through synthetic mouse events dispatched to a LayerManager built by
 * PlotLayersTest and checks the fields the tool keeps. Points are given in data units and turned
 * into pixels by PlotLayersTest.px and py. A tolerance of 0.6 data units allows for one pixel of
 * rounding, since a pixel is 1/1.8, about 0.56, of a data unit.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/** Each mouse tool does its gesture on a map: the LayerManager hands it the mouse events with the data positions. */
public class MapToolsTest
{
	// a map of data 0..100 on 200 x 200 pixels (data x at pixel 10 + 1.8 x, data y at 190 - 1.8 y), drawn once
	static LayerManager map(MapTool tool) throws Exception
	{
		LayerManager lm = PlotLayersTest.map();
		lm.setTool(tool);
		PlotLayersTest.paint(lm);
		return lm;
	}

	static void mouse(LayerManager lm, int id, double x, double y, int button, int clicks)
	{
		// Only buttons 1 and 3 are used; any other button gets the button 3 mask.
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		// Moved events carry no modifiers, and moved and dragged events report button 0, as AWT
		// does for them.
		lm.dispatchEvent(new MouseEvent(lm, id, 0, id == MouseEvent.MOUSE_MOVED ? 0 : mask, PlotLayersTest.px(x),
			PlotLayersTest.py(y), clicks, false, id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : button));
	}

	/**
	 * A press, drags to the midpoint and to the end, then a release: four events.
	 */
	static void drag(LayerManager lm, double x0, double y0, double x1, double y1, int button)
	{
		mouse(lm, MouseEvent.MOUSE_PRESSED, x0, y0, button, 1);
		mouse(lm, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, button, 0);
		mouse(lm, MouseEvent.MOUSE_DRAGGED, x1, y1, button, 0);
		mouse(lm, MouseEvent.MOUSE_RELEASED, x1, y1, button, 1);
	}

	@Test
	public void lineDrawToolGivesTheLinesEndsAngleAndLength() throws Exception
	{
		LineDrawTool tool = new LineDrawTool();
		int[] fired = new int[1];
		tool.addListener((source, value) -> fired[0]++);
		LayerManager lm = map(tool);
		// From (10, 10) to (40, 50): dx 30 and dy 40, so length 50 and angle atan2(40, 30).
		drag(lm, 10, 10, 40, 50, MouseEvent.BUTTON1);
		assertEquals(10, tool.startWorldX, 0.6);
		assertEquals(50, tool.endWorldY, 0.6);
		assertEquals(50, tool.length, 1.0);
		assertEquals(Math.atan2(40, 30), tool.angle, 0.02);
		assertFalse(tool.dragging);
		// The listener fires three times over those four events.
		assertEquals(3, fired[0]);
	}

	@Test
	public void lineSketchTurnsItsPointsIntoSamplesOnADoubleClick() throws Exception
	{
		LineSketch sketch = new LineSketch();
		LayerManager lm = map(sketch);
		mouse(lm, MouseEvent.MOUSE_PRESSED, 10, 20, MouseEvent.BUTTON1, 1);
		mouse(lm, MouseEvent.MOUSE_PRESSED, 90, 40, MouseEvent.BUTTON1, 1);
		mouse(lm, MouseEvent.MOUSE_MOVED, 95, 45, 0, 0);
		assertTrue(sketch.active);
		// the polyline runs through the clicks
		assertEquals(Color.YELLOW.getRGB(), PlotLayersTest.paint(lm).getRGB(PlotLayersTest.px(50), (PlotLayersTest.py(20) + PlotLayersTest.py(40)) / 2));
		assertEquals(0, sketch.sampleCount);
		// A second press at the last point with a click count of 2 ends the sketch and turns its
		// two points into samples.
		mouse(lm, MouseEvent.MOUSE_PRESSED, 90, 40, MouseEvent.BUTTON1, 2);
		assertEquals(2, sketch.sampleCount);
		// Samples are kept in pixels: px(90) = 10 + 1.8 x 90 = 172.
		assertEquals(PlotLayersTest.px(90), sketch.sampleX[1], 0.01);
	}

	@Test
	public void mouseMoveStateTracksThePointer() throws Exception
	{
		MouseMoveState state = new MouseMoveState();
		LayerManager lm = map(state);
		mouse(lm, MouseEvent.MOUSE_MOVED, 30, 70, 0, 0);
		// Data x 30 maps to pixel 10 + 54 = 64.
		assertEquals(PlotLayersTest.px(30), state.pixelX);
		assertEquals(30, state.dataX, 0.6);
		assertEquals(70, state.dataY, 0.6);
	}

	@Test
	public void offsetToolDragsALine() throws Exception
	{
		OffsetTool tool = new OffsetTool();
		LayerManager lm = map(tool);
		mouse(lm, MouseEvent.MOUSE_PRESSED, 20, 20, MouseEvent.BUTTON1, 1);
		mouse(lm, MouseEvent.MOUSE_DRAGGED, 20, 80, MouseEvent.BUTTON1, 0);
		// while dragging it draws along the drag
		assertEquals(Color.MAGENTA.getRGB(), PlotLayersTest.paint(lm).getRGB(PlotLayersTest.px(20), PlotLayersTest.py(50)));
		mouse(lm, MouseEvent.MOUSE_RELEASED, 20, 80, MouseEvent.BUTTON1, 1);
		assertFalse(tool.isDegenerate);
		// A drag 60 data units straight up gives length 60 and angle pi/2.
		assertEquals(60, tool.length, 1.0);
		assertEquals(Math.PI / 2, tool.angle, 0.02);
		// A drag of 0.5 data units, under one pixel, leaves the tool degenerate.
		drag(lm, 20, 20, 20.5, 20, MouseEvent.BUTTON1);
		assertTrue(tool.isDegenerate);
	}

	@Test
	public void aDragThatPansTheMapIsOneClick() throws Exception
	{
		ClickTool tool = new ClickTool();
		LayerManager lm = map(tool);
		lm.panEnabled = true;
		// With panning on, the drag moves the map and the tool still counts one click at the press
		// point, data y 20.
		drag(lm, 20, 20, 20, 80, MouseEvent.BUTTON1);
		assertEquals(1, tool.clickCount);
		assertEquals(20, tool.dataY, 0.6);
	}

	@Test
	public void rectSelectToolSelectsARectangleWithTheRightButton() throws Exception
	{
		RectSelectTool tool = new RectSelectTool();
		LayerManager lm = map(tool);
		drag(lm, 10, 10, 60, 60, MouseEvent.BUTTON1);
		assertFalse(tool.selecting);
		// The left-button drag leaves the rectangle at its starting zero; the right button selects
		// from (10, 10) to (60, 60).
		assertEquals(0, tool.startX);
		drag(lm, 10, 10, 60, 60, MouseEvent.BUTTON3);
		assertEquals(10, tool.startModelX, 0.6);
		assertEquals(60, tool.endModelY, 0.6);
		assertFalse(tool.clicked);
	}
}
