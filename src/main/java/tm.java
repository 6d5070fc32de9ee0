/*
 * An AWT applet, also runnable on its own through main, plots the positive predictive value (blue)
 * and the negative predictive value (green) against prevalence for a chosen sensitivity and
 * specificity. The control panel edits the outer fields pse, psp, zoom and arrondi and then asks
 * the canvas to repaint. The canvas reads those same fields on every paint. Mouse motion over the
 * canvas stores the pointer position, which each repaint shows in chart coordinates. init sets pse
 * and psp before building the panel, whose constructor reads them.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Trace, en fonction de la prévalence, la valeur prédictive positive (bleu)
 * et la valeur prédictive négative (vert) pour une sensibilité et une
 * spécificité données.
 */
public class tm extends Applet {
	static final long serialVersionUID=180219L;
    Font f=new Font("Arial",Font.PLAIN,10);
    dessin d;
    /**
     * The horizontal axis spans prevalence 0 to 10/zoom, so zoom 10 shows 0 to 1 and zoom 100
     * shows 0 to 0.1.
     */
    double pse,psp,zoommax,zoom=10;
    /**
     * Rounding factor for the displayed pointer coordinates: 1000 keeps three decimals. It is
     * reset to zoom*100 whenever zoom changes.
     */
    double arrondi=1000;
    /**
     * Returns the numeric parameter s, or the default d when the value is not a number or is
     * absent (parseDouble throws NullPointerException on null).
     */
    private double gparmd(String s,double d) {
        try {
			d=Double.parseDouble(getParameter(s));
		} catch (NumberFormatException | NullPointerException e) {
		}
        return d;
    }

    // ---------------------------------------------------------------------
    public void init() {
        setFont(f);
        setBackground(Color.lightGray);
        setLayout(new BorderLayout());
        psp=0.99;
        pse=0.99;
        // With the default of 99999, zoom cycles 10, 100, 1000, 10000, and then wraps back to 10
        // because 100000 exceeds the limit.
        zoommax=gparmd("zoom",99999);
        add("North",new controles());
        add(d=new dessin());
    }

    public String getAppletInfo() {
        return "tm par m. Dupont";
    }

    protected class dessin extends Canvas implements MouseMotionListener {
    	static final long serialVersionUID=180219L;
    	Image img;
        Graphics g;
        int w,h,xret,yret;
        public dessin() {
            addMouseMotionListener(this);
            setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        }
        /**
         * Skips the default background clear before paint; paint already covers the whole area by
         * copying the full off-screen image.
         */
        public void update(Graphics g) {
        	paint(g);
        }
        public void paint(Graphics gp) { // dessin dans une image hors écran, puis copie
            int lw=getSize().width;
            int lh=getSize().height;
            // The off-screen image and its Graphics are rebuilt only on the first paint or after a
            // resize.
            if ((img==null)||(w!=lw)||(h!=lh)) {
                w=lw;h=lh;
                img=createImage(w,h);
                g=img.getGraphics();
            }
            // efface l'image hors écran
            g.setColor(Color.white);
            g.fillRect(0,0,w,h);
            // mar is the margin, hm and wm are the bottom and right plot edges, and tick marks
            // extend pas pixels on each side of an axis.
            int mar=20,hm=h-mar, wm=w-mar,pas=5,esp=15,p2=mar+pas,h2=hm-pas,h3=hm+pas,w1=mar-pas;
            // dw and dh are the pixel length of one tenth of each axis.
            double dw=(wm-mar)/10.0,dh=(hm-mar)/10.0,w2=mar+dw,h1=hm-dh;
            g.setColor(Color.black);
            // ligne horizontale :
            g.drawLine(mar,hm,wm,hm);
            // ligne verticale :
            g.drawLine(mar,mar,mar,hm);
            for (int i=1; i<=10; i++) {
                g.drawLine((int)w2,h2,(int)w2,h3);
                // Tick i is labelled i/zoom, so with zoom 10 the ticks read 0.1 to 1.0.
                g.drawString(new Double(i/zoom).toString(),((int)w2)-5,hm+esp);
                g.drawLine(w1,(int)h1,p2,(int)h1);
                g.drawString(new Double(i/10.0).toString(),mar-esp,(int)h1);
                w2+=dw;
                h1-=dh;
            }
            g.setColor(Color.blue);
            // t grows by dt per pixel, so it reaches 10/zoom at x=wm. hu is the pixel height of
            // the value 1.
            double t=0, hu=hm-mar, dt=10.0/((wm-mar)*zoom);
            int wb=mar, hb=hm;
            for (int i=mar; i<=wm; i++) {
                // PPV = Se·p / (Se·p + (1−p)(1−Sp)). With Se=Sp=0.99 and p=0.01 this gives
                // 0.0099/(0.0099+0.0099) = 0.5.
                double pres=pse*t/(pse*t+(1-t)*(1-psp));
                int hc=hm-(int)(pres*hu);
                g.drawLine(wb,hb,i,hc);
                wb=i;hb=hc;
                t+=dt;
            }              
            g.setColor(Color.green);
            double u=0;
            // The green curve starts at the top-left corner because NPV equals 1 at prevalence 0.
            wb=mar;hb=mar;
            for (int i=mar; i<=wm; i++) {
                // NPV = (1−p)·Sp / ((1−p)·Sp + p·(1−Se)), evaluated at the same prevalence steps
                // as the blue curve.
                double 
                prec=(1-u)*psp/((1-u)*psp+u*(1-pse)); 
                int hc=hm-(int)(prec*hu);
                g.drawLine(wb,hb,i,hc);
                wb=i;hb=hc;
                u+=dt;
            }
            g.setColor(Color.black);
            // Converts the pointer position with the same dt per pixel for x and as a fraction of
            // hu for y.
            g.drawString("("+sarrondi(dt*(xret-mar))+"; "+sarrondi((hm-yret)/hu)+")",40,20);
            gp.drawImage(img,0,0,this);
        }
        private String sarrondi(double d) {
            // Truncates toward negative infinity to 1/arrondi: 0.12345 with arrondi 1000 gives
            // 0.123.
            return new Double(Math.floor(d*arrondi)/arrondi).toString();
        }
        public void mouseDragged(MouseEvent e) {
            e.consume();
            xret=e.getX();
            yret=e.getY();
            repaint();
        }
        /**
         * Moving and dragging both update the pointer position and redraw.
         */
        public void mouseMoved(MouseEvent e) {
            e.consume();
            xret=e.getX();
            yret=e.getY();
            repaint();
        }
    }

    protected class controles extends Panel implements ActionListener, AdjustmentListener {
        static final long serialVersionUID=180219L;
        GridBagLayout gbl;
        GridBagConstraints gbc;
        Font f=new Font("Arial",Font.PLAIN,10);
        TextField tpse,tpsp;
        Button ok,bzoom;
        Scrollbar scrse,scrsp;

        private Label ajoutl(String s) {
            Label l = new Label(s,Label.RIGHT);
            l.setBackground(Color.lightGray);
            l.setFont(f);
            gbl.setConstraints(l,gbc);
            return l;
        }
        private TextField ajouti(int i) {
            TextField t=new TextField(Integer.toString(i),10);
            t.setFont(f);
            gbl.setConstraints(t,gbc);
            return t;
        }
        private TextField ajoutd(double d) {
            TextField t=new TextField(new Double(d).toString(),10);
            t.setFont(f);
            gbl.setConstraints(t,gbc);
            return t;
        }
        private Button ajoutb(String s) {
            Button b = new Button(s);
            b.addActionListener(this);
            b.setFont(f);
            gbl.setConstraints(b,gbc);
            return b;
        }
        public controles() {
            gbl=new GridBagLayout();
            gbc=new GridBagConstraints();
            setLayout(gbl);
            gbc.fill=GridBagConstraints.HORIZONTAL;
            gbc.weightx=1.0;
            gbc.weighty=1.0;
            add(ajoutl("Sensibilité = "));
            add(tpse=ajoutd(pse));
            add(ajoutl(" Spécificité = "));
            add(tpsp=ajoutd(psp));
            // REMAINDER ends the first row after ok. The two scrollbars then take two columns
            // each, and zoom ends the second row.
            gbc.gridwidth=GridBagConstraints.REMAINDER;
            add(ok=ajoutb("ok"));
            gbc.gridwidth=2;
            add(scrse=ajouts(pse));
            add(scrsp=ajouts(psp));
            gbc.gridwidth=GridBagConstraints.REMAINDER;
            add(bzoom=ajoutb("zoom"));
        }
        private Scrollbar ajouts(double d) {
            // Range 0 to 110 with a visible amount of 10 limits values to 0 to 100. For example,
            // 0.99 becomes 99.
            Scrollbar s=new Scrollbar(Scrollbar.HORIZONTAL,(int)(d*100),10,0,110);
            s.setBackground(Color.white);
            gbl.setConstraints(s,gbc);
            s.addAdjustmentListener(this);
            return s;
        }
        public void adjustmentValueChanged(AdjustmentEvent e) {
            if (e.getSource()==scrse) {
                // One scrollbar step is 0.01, so 95 gives roughly 0.95.
                pse=scrse.getValue()*0.01;
                tpse.setText(new Double(pse).toString());
            }
            else if (e.getSource()==scrsp) {
                psp=scrsp.getValue()*0.01;
                tpsp.setText(new Double(psp).toString());
            }
            d.repaint();
        }
        /**
         * Keeps the parsed text only if it is a number within 0 to 1; otherwise it keeps d. In
         * both cases the field is rewritten with the retained value.
         */
        private double s2d(double d,TextField t) {
            double td=d;
            try {
                td=new Double(t.getText()).doubleValue();
            }
            catch (NumberFormatException e) {
            }
            if ((td>=0)&&(td<=1))
                d=td;
            t.setText(new Double(d).toString());
            return d;
        }
        public void actionPerformed(ActionEvent e) {
            // The zoom button also applies the typed values before zooming.
            if ((e.getSource()==ok)||(e.getSource()==bzoom)) {
                pse=s2d(pse,tpse);
                psp=s2d(psp,tpsp);
                // The cast truncates, so 0.555 puts the scrollbar at 55.
                scrse.setValue((int)(pse*100));
                scrsp.setValue((int)(psp*100));
            }
            if (e.getSource()==bzoom) {
                zoom*=10;
                if (zoom>zoommax)
                    zoom=10;
                arrondi=zoom*100;
            }
            d.repaint();
        }
    }
    
    /**
     * Runs the applet in a 500×400 window without a browser, calling init and start by hand.
     */
    public static void main(String[] args) {
    	Frame f;
    	tm ltm=new tm();
    	ltm.init();
    	ltm.start();
    	f=new Frame("tm");
    	f.addWindowListener(new fermer());
    	f.add(ltm);
    	f.setSize(500,400);
    	f.setVisible(true);
    }

    /**
     * Closing the window ends the whole JVM.
     */
    protected final static class fermer extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
        	System.exit(0);
        }
    }

}
