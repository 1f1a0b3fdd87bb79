/*
 * Draws a Mariotte flask feeding a vertical column that drains through a horizontal capillary,
 * plus a height-versus-time curve once a run starts. The column height follows h = hMax·(1 −
 * exp(−constante·t·100/longitud)); mover advances t and repaints. origenEscalas, called only from
 * paint, sets the layout and scales that setGrafica and all the drawing read. Dragging the marker
 * sets the tube depth yTubo, which fixes hMax at the next setGrafica. Either end state posts
 * message 0 to the applet's Hilo.
 */
package velteren;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/***********************************************************************************
 * Clase que implementa la representación del dispositivo para la práctica
 * Tipo Java: Canvas
 ***********************************************************************************/

public class MiCanvas extends Canvas implements MouseListener, MouseMotionListener
{
 AnalogiaApplet1 parent;           // su parent
 int wAncho, wAlto;                // dimensiones del ventana
 int cAlto, cAncho;                // dimensiones del caracter
 int orgX, orgY, orgXGraf, orgXTubo; // origen de coordenadas sistema y gráfico
 double escala;                    // escala h
 double escTiempo;		   // escala t

 double longitud = 6.0;		   // longitud en cm

 int anchoTubo;		           // anchura del tubo vertical

 /**
  * Dividing by longitud means a longer capillary slows the rise: with 6 cm the exponent grows by
  * 0.000391·100/6 ≈ 0.0065 per unit of t.
  */
 final double constante = 0.000391;
 double h=0., t=0., dt=1.;         // h (cm), t, dt
 int hDep, yTubo;                  // descenso del nivel en el frasco, posición del tubo
 /**
  * Counts paints since the current bubble left the tube tip, and resets to 0 when that bubble
  * reaches the water surface.
  */
 int incrBurbuja = 0;
 double hMax;			   // altura máxima alcanzable
 boolean bArrastrar = false;       // indicador de arrastrar
 /**
  * Hit area for dragging the marker image, kept centred on yTubo.
  */
 Rectangle marca = new Rectangle();// marca
 int yMarca;                       // altura puntero
 boolean bGrafica = false;         // grafica
 Image imag;                       // imagen para doble buffer
 Graphics gBuffer;                 // gBuffer
 Dimension dim;                    // dimension

//********************************************
// Constructor
//********************************************
 public MiCanvas(AnalogiaApplet1 applet)
 {
  parent = applet;
  setBackground(Color.white);
  addMouseListener(this); addMouseMotionListener(this);
  marca.setSize(16, 8);
 }

// ********************************************************************************************************
// Origen escalas
// ********************************************************************************************************
 void origenEscalas(Graphics g)
 {
  wAncho=getSize().width;
  wAlto=getSize().height;
  cAlto=g.getFontMetrics().getHeight();
  cAncho=g.getFontMetrics().stringWidth("0");
  orgX = 8 * cAncho + cAlto;
  orgXGraf = wAncho / 4;
  orgY = wAlto - 2 * cAlto;
  orgXTubo = 5 * cAncho;
  if (yTubo == 0) yTubo = wAlto / 8;   // solo en el primer paint: conserva el tubo arrastrado
  // Vertical scale in pixels per cm, chosen so that 50 cm spans the column. With wAlto 400 and
  // cAlto 15 the integer part is 300 − 45 = 255, giving 255/50 = 5.1.
  escala = 3 * wAlto / 4 - 3 * cAlto; escala /= 50.;
  // Pixels per time unit, chosen so that 500 units fill the graph: with wAncho 600 and cAlto 15
  // this is 435/500 = 0.87.
  escTiempo = 3 * wAncho / 4 - cAlto; escTiempo = escTiempo / 500.;
  anchoTubo = 2 * cAlto;
  posicionInicialMarca();
 }

 void setNuevo(double longitud)
 {
  this.longitud=longitud; 
  // The marker is re-centred using the layout values from the last paint.
  bGrafica = false; posicionInicialMarca();
  hDep = 0; h = 0.;	// posicionar el tubo y la burbuja
  incrBurbuja = 0;
  repaint(); 
 }
 void setGrafica()
 {
  h = 0.; t = 0.; hDep = 0; incrBurbuja = 0; 
  // With wAlto 400, cAncho 7 and yTubo 50 this is (100 − 7 − 50)/(100 − 21) = 43/79 ≈ 0.54, so
  // hMax ≈ 0.54·6/0.1955 ≈ 16.7 for 6 cm. Lowering the tube shrinks hMax.
  double flujo = (double) (wAlto / 4 - cAncho - yTubo) / (wAlto / 4 - 3 * cAncho);
  hMax = flujo * longitud / 0.1955;
  // Clearing bArrastrar ends any drag in progress. A later drag moves the tube, but hMax keeps its
  // value until the next setGrafica.
  bArrastrar = false; bGrafica = true; 
 }

 void posicionInicialMarca(){marca.x = orgX + cAlto / 2 + 3; marca.y = yTubo - marca.height / 2;}

 /**
  * h is evaluated at the current t before t advances. At t = 100 with 6 cm, 1 − exp(−0.65) ≈ 0.48
  * of hMax.
  */
 void mover(){h = hMax * (1. - Math.exp(-constante * t * 100 / longitud)); t += dt; repaint();}

// dibuja dispositivo
//*******************
 void dispositivo(Graphics g)
 {
  sistema(g);
  g.drawImage(parent.marca, marca.x, marca.y, this);
  if (bGrafica)grafico(g);
 }
//  dibuja sistema
//*******************
 void sistema(Graphics g)
 {
  g.setColor(Color.black);
  g.drawRect(-1, cAncho, orgX, wAlto / 4 - 2 * cAncho);
  g.setColor(Color.cyan);
  g.fillRect(0, cAncho + hDep + 1, orgX - 1, wAlto / 4 - 2 * cAncho - hDep - 1);
  g.fillRect(orgX - 1, wAlto / 4 - cAncho - cAncho / 2, cAlto / 2 + 1, cAncho / 2);
  g.setColor(Color.black);
  g.drawLine(orgX, wAlto / 4 - cAncho - cAncho / 2, orgX + cAlto / 2, wAlto / 4 - cAncho - cAncho / 2);
  g.drawLine(orgX, wAlto / 4 - cAncho, orgX + cAlto / 2, wAlto / 4 - cAncho);
  g.setColor(getBackground());
  g.fillRect(orgXTubo, 0, cAncho, yTubo);
  g.fillOval(orgXTubo, yTubo - cAncho / 2, cAncho, cAncho);
  g.setColor(Color.black);
  g.drawRect(orgXTubo, -1, cAncho, yTubo+1);
  // frasco
  int x1 = orgX + cAlto / 2; int y1 = orgY - (int) (this.escala * h);
  if (bGrafica)
  {
   g.setColor(Color.cyan); Polygon pol = new Polygon();
   pol.addPoint(x1, wAlto / 4 - cAncho - cAncho / 2);
   pol.addPoint(x1 + cAncho / 2, wAlto / 4 - cAncho);pol.addPoint(x1 + 4, y1);
   pol.addPoint(x1 + 2, y1);pol.addPoint(x1, wAlto / 4 - cAncho);
   g.fillPolygon(pol);
   // Each paint while running lifts the bubble half a pixel and shifts it one pixel left per
   // cAncho paints, so its speed depends on how often the canvas repaints.
   incrBurbuja++;
   y1 = yTubo - incrBurbuja / 2; x1 = orgXTubo - cAncho - incrBurbuja / cAncho;
   // Once the bubble rises above the water surface, it restarts at the tube tip and the flask
   // level drops one pixel.
   if (y1 < cAncho + hDep){y1 = yTubo; x1 = orgXTubo - cAncho; incrBurbuja = 0; hDep++;}
   g.setColor(getBackground());
   g.fillOval(x1, y1 - cAncho / 2, cAncho, cAncho);
   g.setColor(Color.black);
   g.drawOval(x1, y1 - cAncho / 2, cAncho, cAncho);
   // When the lowered surface passes the tube tip, message 0 is posted and the prompt is drawn on
   // every such paint.
   if (cAncho+hDep > yTubo) 
   {
    parent.hilo.putMsg(0); 
    g.drawString("Bajar el tubo del frasco de Mariotte", orgXGraf + 10 * cAncho, cAlto);
   }
  }
// tubo vertical y capilar
  g.setColor(Color.black); g.drawLine(orgX, orgY + cAncho / 2, orgX, wAlto / 4);
  g.drawLine(orgX + anchoTubo, orgY, orgX + anchoTubo, wAlto / 4);
  // The capillary uses the same cm scale as heights: 6 cm at 5.1 px/cm is 30 px.
  x1 = orgX + anchoTubo + (int) (longitud * escala);
  g.drawLine(orgX + anchoTubo - 2, orgY, x1, orgY);
  g.drawLine(orgX + anchoTubo - 2, orgY + cAncho / 2, x1, orgY + cAncho / 2);
  g.fillRect(orgX, orgY + cAncho / 2, anchoTubo, cAncho);
  g.setColor(Color.cyan);
  y1 = (int) (escala * h);
  g.fillRect(orgX + 1, orgY - y1, anchoTubo - 2, y1 + cAncho / 2);
  g.fillRect(orgX + anchoTubo, orgY + 1, (int) (escala * longitud), cAncho / 2 - 2);
  if (bGrafica)
  {
   Polygon pol = new Polygon(); pol.addPoint(x1, orgY);pol.addPoint(x1 + cAncho / 2, orgY + cAncho / 2);
   pol.addPoint(x1 + 2, wAlto);pol.addPoint(x1 - 2, wAlto);pol.addPoint(x1, orgY + cAncho / 2);
   g.fillPolygon(pol);
  }
// escala vertical
  g.setColor(Color.black);
  // Labels run from 0 to 50 every 10 cm, with a tick per cm and a longer tick at each 5. The break
  // stops minor ticks from being drawn above 50.
  for (int i = 0; i <= 5; i++)
  {
   y1 = orgY - (int) (i * 10 * escala); g.drawLine(orgX, y1, orgX - cAncho, y1);
   String texto = String.valueOf(i * 10);
   g.drawString(texto, orgX - cAncho - g.getFontMetrics().stringWidth(texto), y1 + cAlto / 4);
   if (i == 5) break;
   for (int j = 1; j < 10; j++)
   {
    y1 = orgY - (int) ((i * 10 + j) * escala); g.drawLine(orgX, y1, orgX - cAncho / 2, y1);
    if (j == 5)g.drawLine(orgX - cAncho / 2, y1, orgX + cAncho / 2, y1);
   }
  }
 }

// dibuja gráfico altura vs. tiempo
//************************************
 void grafico(Graphics g)
 {
  g.setColor(Color.black);
  g.drawLine(orgXGraf, orgY, wAncho, orgY);
  g.drawLine(orgXGraf, orgY, orgXGraf, wAlto / 4);
  g.drawString("h (cm)", orgXGraf + cAncho, wAlto / 4);
// escala vertical
  for (int i = 0; i <= 5; i++)
  {
   int y1 = orgY - (int) (i * 10 * escala); g.drawLine(orgXGraf, y1, orgXGraf - cAncho, y1);
   String texto = String.valueOf(i * 10);
   g.drawString(texto, orgXGraf - cAncho - g.getFontMetrics().stringWidth(texto), y1 + cAlto / 4);
   if (i == 5) break;
   for (int j = 1; j < 10; j++)
   {
    y1 = orgY - (int) ((i * 10 + j) * escala); g.drawLine(orgXGraf, y1, orgXGraf - cAncho / 2, y1);
    if (j == 5)g.drawLine(orgXGraf - cAncho / 2, y1, orgXGraf + cAncho / 2, y1);
   }
  }
// escala horizontal
  g.drawString("t (s)", wAncho - 4 * cAncho, orgY - cAncho / 2);
  for (int i = 0; i <= 5; i++)
  {
   int x1 = orgXGraf + (int) (i * 100 * escTiempo); g.drawLine(x1, orgY + cAncho, x1, orgY);
   String texto = String.valueOf(i * 100);
   g.drawString(texto, x1 - g.getFontMetrics().stringWidth(texto) / 2, orgY + cAncho + cAlto);
   if (i == 5) break;
   for (int j = 1; j < 10; j++)
   {
    x1 = orgXGraf + (int) ((i * 100 + j * 10) * escTiempo); g.drawLine(x1, orgY + cAncho / 2, x1, orgY);
    if (j == 5)g.drawLine(x1, orgY + cAncho / 2, x1, orgY - cAncho / 2);
   }
  }
  int x1 = orgXGraf; int y1 = orgY;
  g.setColor(Color.blue);
  // The curve is recomputed from the formula on every paint rather than stored, so the work grows
  // with t.
  for (double tt = 0.; tt < t; tt += dt)
  {
   double y = hMax * (1. - Math.exp(-constante * tt * 100 / longitud));
   int x2 = orgXGraf + (int) (escTiempo * tt); int y2 = orgY - (int) (escala * y);
   g.drawLine(x1, y1, x2, y2); x1 = x2; y1 = y2;
  }
  // The last point passes wAncho once escTiempo·tt exceeds wAncho − orgXGraf; with the 600-pixel
  // example, 450/0.87 gives tt = 518. The run buttons are then disabled, and a dashed red line
  // marks the final height.
  if (x1 > wAncho)
  {
   parent.hilo.putMsg(0); 
   parent.btnEmpieza.setEnabled(false); parent.btnPausa.setEnabled(false); parent.btnPaso.setEnabled(false);
   g.setColor(Color.red); int x2=wAncho;
   do
   {
    g.drawLine(x2, y1, x2 - cAncho / 2, y1);
    x2 -= cAncho;   
   }
   while (x2 > orgXGraf);
  }
 }


 /**
  * A system paint recomputes the layout and re-centres the marker on yTubo, which takes its default
  * wAlto/8 only on the first paint, so a dragged position is kept. repaint() goes through update().
  */
 public void paint(Graphics g){origenEscalas(g); update(g);}

 // método update
 //***************
 public void update(Graphics g)
 {
  Dimension d = getSize();
  // The buffer is rebuilt on first use and after a resize. The null test comes first because dim
  // is unset until then.
  if ((gBuffer == null) || (d.width != dim.width) || (d.height != dim.height) ){
   dim = d; imag = createImage(d.width, d.height);
   gBuffer = imag.getGraphics();
  }
  gBuffer.setColor(getBackground()); gBuffer.fillRect(0, 0, d.width, d.height);
  gBuffer.setColor(Color.black);
// doble bufer  
  dispositivo(gBuffer);
  // update does not clear the screen itself, so each buffered frame replaces the old one in a
  // single drawImage.
  g.drawImage(imag, 0, 0, null);
 }

// dummy
public void mouseClicked(MouseEvent ev){}
public void mouseEntered(MouseEvent ev){}
public void mouseExited(MouseEvent ev){}
public void mouseMoved(MouseEvent ev){}
// pressed
//********
public void mousePressed(MouseEvent ev)
{
 // A press starts a drag only inside the marker's rectangle.
 if (marca.contains(ev.getX(),ev.getY()))
 {
  yMarca = ev.getY(); bArrastrar = true;
 }
}
// released
//*********
public void mouseReleased(MouseEvent ev)
{
 if (bArrastrar)
 {
  // On release the last mouse offset is applied, yTubo is clamped between 2·cAncho and wAlto/4 −
  // 2·cAncho (14 to 86 with wAlto 400 and cAncho 7), and the marker is re-centred.
  bArrastrar = false; marca.y += ev.getY() - yMarca;
  yTubo = marca.y + marca.height / 2;
  if (yTubo > (wAlto / 4 - 2 * cAncho)) yTubo = wAlto / 4 - 2 * cAncho;
  if (yTubo < 2 * cAncho) yTubo = 2 * cAncho;
  marca.y = yTubo - marca.height / 2;
  yMarca = ev.getY(); repaint();
 }
}
// dragged
//********
public void mouseDragged(MouseEvent ev)
{
 // Drag steps move the tube only while yTubo lies strictly inside its limits. Once it reaches a
 // limit, moves are ignored until release.
 if (bArrastrar && (yTubo < (wAlto / 4 - 2 * cAncho) && (yTubo > 2 * cAncho)))
 {
  marca.y += ev.getY() - yMarca; yTubo = marca.y + marca.height / 2;
  yMarca = ev.getY(); repaint();
 }
}
}
