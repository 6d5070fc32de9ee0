/*
 * Tests the tm applet by building a real instance inside a visible Frame, driving its controls
 * with AWT events sent directly to components, and checking fields of the applet, its component d
 * and its controles panel. Most tests call ouvrir, which sets the shared fields ltm and c;
 * demarrage goes through tm.main instead. The After method disposes every frame, so each test
 * starts with no windows open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

/**
 * Un test par fonction de tm, sur une applet réelle montrée dans un cadre.
 */
public class tmTest {
    tm ltm;
    tm.controles c;

    /**
     * Runs init and start before the applet is added to the frame, so components exist when c is
     * read; a null stub leaves the applet without parameters.
     */
    private void ouvrir(AppletStub stub) {
        ltm=new tm();
        if (stub!=null)
            ltm.setStub(stub);
        ltm.init();
        ltm.start();
        Frame f=new Frame("tm");
        f.add(ltm);
        f.setSize(500,400);
        f.setVisible(true);
        // Assumes the controls panel is child 0, the layout that demarrage checks.
        c=(tm.controles)ltm.getComponent(0);
    }

    @After
    public void fermer() {
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    private void presser(Button b) {
        // dispatchEvent calls the listeners on the current thread, so the assertions that follow
        // see the result at once.
        b.dispatchEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,""));
    }

    @Test
    public void demarrage() {
        tm.main(new String[0]);
        Frame f=null;
        // If no visible frame is titled "tm", f stays null and the next line throws.
        for (Frame g : Frame.getFrames())
            if (g.isVisible() && "tm".equals(g.getTitle()))
                f=g;
        tm a=(tm)f.getComponent(0);
        assertTrue(a.getComponent(0) instanceof tm.controles);
        assertTrue(a.getComponent(1)==a.d && a.d.isDisplayable());
    }

    /**
     * Checks five rows around y for tolerance to rounding, for example y=48.9 checks rows 46 to
     * 50; (int) truncates toward zero.
     */
    private boolean trace(BufferedImage img,int x,double y,Color col) {
        for (int j=(int)y-2; j<=(int)y+2; j++)
            if (img.getRGB(x,j)==col.getRGB())
                return true;
        return false;
    }

    @Test
    public void courbes() throws Exception {
        ouvrir(null);
        ltm.pse=0.8;
        ltm.psp=0.9;
        // Painting on the event thread through invokeAndWait ensures img is filled before its
        // pixels are read.
        EventQueue.invokeAndWait(() -> ltm.d.paint(ltm.d.getGraphics()));
        // With d.h=300, for example, hm=280 and hu=260, so the blue check looks near row
        // 280-0.889*260≈48.9 at the middle column x.
        int mar=20,hm=ltm.d.h-mar,wm=ltm.d.w-mar,hu=hm-mar;
        int x=mar+(wm-mar)/2;
        BufferedImage img=(BufferedImage)ltm.d.img;
        assertTrue(trace(img,x,hm-0.4/0.45*hu,Color.blue));
        assertTrue(trace(img,x,hm-0.45/0.55*hu,Color.green));
    }

    @Test
    public void saisieOk() {
        ouvrir(null);
        c.tpse.setText("0.8");
        c.tpsp.setText("0.9");
        presser(c.ok);
        assertEquals(0.8,ltm.pse,0);
        assertEquals(0.9,ltm.psp,0);
        assertEquals(80,c.scrse.getValue());
        assertEquals(90,c.scrsp.getValue());
        // A non-numeric value and 1.5 are both rejected: fields keep 0.8 and 0.9 and the texts are
        // restored.
        c.tpse.setText("abc");
        c.tpsp.setText("1.5");
        presser(c.ok);
        assertEquals(0.8,ltm.pse,0);
        assertEquals(0.9,ltm.psp,0);
        assertEquals("0.8",c.tpse.getText());
        assertEquals("0.9",c.tpsp.getText());
    }

    @Test
    public void barres() {
        ouvrir(null);
        c.scrse.setValue(40);
        // Scrollbar.setValue fires no listener, so the event is sent by hand; value 40 maps to
        // 0.4.
        c.scrse.dispatchEvent(new AdjustmentEvent(c.scrse,AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,AdjustmentEvent.TRACK,40));
        assertEquals(0.4,ltm.pse,1e-9);
        assertEquals(Double.toString(ltm.pse),c.tpse.getText());
        c.scrsp.setValue(70);
        c.scrsp.dispatchEvent(new AdjustmentEvent(c.scrsp,AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,AdjustmentEvent.TRACK,70));
        assertEquals(0.7,ltm.psp,1e-9);
        assertEquals(Double.toString(ltm.psp),c.tpsp.getText());
        assertEquals(0.4,ltm.pse,1e-9);
    }

    /**
     * Each press must move zoom to the next expected value and keep arrondi at zoom times 100.
     */
    private void zooms(double... attendus) {
        for (double z : attendus) {
            presser(c.bzoom);
            assertEquals(z,ltm.zoom,0);
            assertEquals(z*100,ltm.arrondi,0);
        }
    }

    @Test
    public void zoom() {
        ouvrir(null);
        c.tpse.setText("0.7");
        // Pressing zoom also applies the typed 0.7 and moves the bar to 70.
        zooms(100);
        assertEquals(0.7,ltm.pse,0);
        assertEquals(70,c.scrse.getValue());
        zooms(1000,10000,10);
        fermer();
        ouvrir(new AppletStub() { // tient lieu de l'hôte de l'applet, pour ce test seul
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String s) { return "zoom".equals(s) ? "1000" : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w,int h) { }
        });
        // With the zoom parameter set to 1000, the sequence starts from a different point.
        zooms(100,1000,10);
    }

    @Test
    public void reticule() {
        ouvrir(null);
        // Both moving and dragging must store the pointer position in xret and yret.
        ltm.d.dispatchEvent(new MouseEvent(ltm.d,MouseEvent.MOUSE_MOVED,0,0,30,40,0,false));
        assertEquals(30,ltm.d.xret);
        assertEquals(40,ltm.d.yret);
        ltm.d.dispatchEvent(new MouseEvent(ltm.d,MouseEvent.MOUSE_DRAGGED,0,MouseEvent.BUTTON1_DOWN_MASK,50,60,0,false));
        assertEquals(50,ltm.d.xret);
        assertEquals(60,ltm.d.yret);
    }
}
