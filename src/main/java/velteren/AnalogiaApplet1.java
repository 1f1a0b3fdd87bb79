/*
 * Builds the applet's interface: a drawing canvas in the centre and, below it, a capillary length
 * field, a scrollbar that writes into that field, and the Nuevo, Empieza, Pausa and Paso buttons.
 * Presses arrive through Accion, and each handler posts a numeric message to the Hilo thread and
 * updates the canvas and the button states. Buttons open up in order: Nuevo enables Empieza, and
 * Empieza enables Pausa and Paso. The marker image is loaded before the thread starts.
 */
package velteren;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/******************************************
 * Applet sobre una analogia con un tubo capilar
 ******************************************/

public class AnalogiaApplet1 extends Applet
{
 Panel bevelPanel1 = new Panel();
 Panel bevelPanel2 = new Panel();
 Panel bevelPanel6 = new Panel();
 FlowLayout flowLayout1 = new FlowLayout();
 FlowLayout flowLayout4 = new FlowLayout();
 BorderLayout borderLayout3 = new BorderLayout();

 Label label1 = new Label();
 Button btnEmpieza = new Button();
 Button btnPausa = new Button();
 Button btnPaso = new Button();
 TextField textLongitud = new TextField();
 Scrollbar sbLongitud = new Scrollbar();

 BorderLayout borderLayout1 = new BorderLayout();
 MiCanvas canvas;
 Hilo hilo;
 /**
  * True while the Pausa button reads "  Pausa  ". A press then posts 0 and flips it; otherwise the
  * press posts 2.
  */
 boolean bPausa=true;
 Image marca;            // imagen de la marca
 Button btnNuevo = new Button();

 // init
 public void init()
 {
  try { jbInit(); }
  catch(Exception e){e.printStackTrace();}
 }

 // jBInit
 public void jbInit() throws Exception
 {
  // A missing or non-numeric WIDTH or HEIGHT makes parseInt throw. init only prints the trace, so
  // the rest of the interface is never built.
  int ancho = Integer.parseInt(getParameter("WIDTH"));
  int alto = Integer.parseInt(getParameter("HEIGHT"));
  setSize(new Dimension(ancho,alto));
  canvas = new MiCanvas(this);
  hilo = new Hilo(this);
  bevelPanel1.setBackground(Color.lightGray);
  bevelPanel2.setBackground(Color.gray);
  bevelPanel2.setLayout(flowLayout1);
  bevelPanel1.setLayout(borderLayout1);
  bevelPanel6.setLayout(flowLayout4);
  flowLayout1.setVgap(1);
  flowLayout4.setAlignment(FlowLayout.RIGHT);
  flowLayout4.setVgap(1);
  setLayout(borderLayout3);
  Accion accion = new Accion(this);
  btnNuevo.addActionListener(accion);
  btnPausa.addActionListener(accion);
  btnPaso.addActionListener(accion);
  btnEmpieza.addActionListener(accion);
  btnEmpieza.setLabel("Empieza");
  btnPausa.setLabel("  Pausa  ");
  btnPaso.setLabel("Paso");
  ValidaDouble valDouble = new ValidaDouble();	// comprueba los tipo double
  textLongitud.addFocusListener(valDouble);
  textLongitud.setText("6.0");
  textLongitud.setColumns(3);
  label1.setText("Longitud capilar");
  // Value 50 maps to 6.0 in the length formula, which matches the initial text.
  sbLongitud.setValue(50);
  add(canvas, "Center");
  add(bevelPanel1, "South");
  bevelPanel1.add(bevelPanel2, "East");
  bevelPanel2.add(btnNuevo, null);
  bevelPanel2.add(btnEmpieza, null);
  bevelPanel2.add(btnPausa, null);
  bevelPanel2.add(btnPaso, null);
  bevelPanel1.add(bevelPanel6, "West");
  bevelPanel6.add(label1, null);
  bevelPanel6.add(textLongitud, null);
  bevelPanel1.add(sbLongitud, "Center");
  btnNuevo.setLabel("Nuevo");
  sbLongitud.setOrientation(Scrollbar.HORIZONTAL);
  sbLongitud.addAdjustmentListener(new LongitudListener());
  // carga las imagenes de forma bloqueada
  MediaTracker tracker = new MediaTracker(this);
  marca = getImage(getDocumentBase(),"marcaIzq.gif");
  tracker.addImage(marca, 0);
  // Blocking until the image has loaded lets the canvas draw parent.marca from its first paint. An
  // interruption is ignored and simply ends the wait.
  try
  {
   tracker.waitForID(0);  // vigila el 0
  }
  catch (InterruptedException e)
  {
  }
  // At start only Nuevo is enabled.
  btnPausa.setEnabled(false); btnPaso.setEnabled(false); btnEmpieza.setEnabled(false);
  hilo.start();
 }

 class LongitudListener implements AdjustmentListener
 {
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
   sbLongitud_adjustmentValueChanged(e);
  }
 }


// *********************************************************************
//  realiza nuevo
// *********************************************************************
 void btnNuevo_actionPerformed(ActionEvent e)
 {
  hilo.putMsg(0);
  // The length is read after the message is posted. Text that Double.valueOf cannot parse throws
  // here, leaving Empieza and the canvas unchanged.
  double longitud = Double.valueOf(textLongitud.getText()).doubleValue();
  btnEmpieza.setEnabled(true);
  canvas.setNuevo(longitud);
 }


// *********************************************************************
//  empieza la simulacion
// *********************************************************************
 void btnEmpieza_actionPerformed(ActionEvent e)
 {
  btnPausa.setEnabled(true); btnPaso.setEnabled(true);
  btnPausa.setLabel("  Pausa  "); bPausa=true;
  // setGrafica computes the target height from the current tube position and length, and it runs
  // before message 2 is posted.
  canvas.setGrafica();
  hilo.putMsg(2);
 }

// *********************************************************************
//  realiza pausa o continua
// *********************************************************************
 void btnPausa_actionPerformed(ActionEvent e)
 {
  if (bPausa)
  {
   hilo.putMsg(0); btnPausa.setLabel("Continua");
   bPausa = false;
  }
  else
  {
   btnPausa.setLabel("  Pausa  ");
   hilo.putMsg(2); bPausa = true;
  }
 }

// *********************************************************************
//  realiza un paso
// *********************************************************************
 void btnPaso_actionPerformed(ActionEvent e)
 {
  hilo.putMsg(1);
  // Setting bPausa false makes the next Pausa press post 2 and restore its label.
  btnPausa.setLabel("Continua"); bPausa = false;
 }

// applet information
//*********************
 public String getAppletInfo()
 {
  return "(C) Autor Ficticio. Centro Ejemplo";
 }

 void sbLongitud_adjustmentValueChanged(AdjustmentEvent e)
 {
  // With AWT's default range, scrollbar values run from 0 to 90 and map linearly to 1.0–10.0 cm.
  // Value 50 gives 1 + 450/90 = 6.0, and value 33 gives 4.3 after rounding to one decimal. Typing
  // in the field does not move the scrollbar.
  double valor = 1. + (9. * sbLongitud.getValue()) / 90.;
  textLongitud.setText(String.valueOf(Math.round(valor * 10. ) / 10.));
 }
}
