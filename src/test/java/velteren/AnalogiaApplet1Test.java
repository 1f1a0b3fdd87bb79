/*
 * Drives the applet end to end while playing both its host and its window: a dynamic proxy answers
 * parameter, base-URL and image requests, and a Frame displays it. Every button, scrollbar and
 * mouse event goes through the AWT event thread via invokeAndWait, so each helper returns only
 * after the applet has handled the event. A test calls arranca first, since the other helpers read
 * fields that init fills in. Each test then checks the state of the buttons, text field and
 * canvas, and cierra stops the simulation thread and closes the window.
 */
package velteren;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

/*****************************************************************
 * Pruebas de los trabajos del applet: la prueba hace de anfitrion
 * (parametros, documento en src/main/web/ e imagenes) y de Frame
 *****************************************************************/

public class AnalogiaApplet1Test
{
 Frame frame = new Frame();
 AnalogiaApplet1 applet = new AnalogiaApplet1();

 // arranca el applet como lo hace el anfitrion
 void arranca(String ancho) throws Exception
 {
  // The document base is relative to the working directory, so the tests must run from the project
  // root to find the web files and images.
  URL web = new File("src/main/web/").toURI().toURL();
  // One proxy implements both AppletStub and AppletContext, which is why getAppletContext can
  // return the proxy itself.
  Object anfitrion = Proxy.newProxyInstance(getClass().getClassLoader(),
   new Class<?>[] {AppletStub.class, AppletContext.class}, (p, m, a) ->
   {
    switch (m.getName())
    {
     // HEIGHT is always "400". WIDTH comes from the argument, and a null width exercises the
     // start-up path that builds no panel and starts no thread.
     case "getParameter": return a[0].equals("WIDTH") ? ancho : a[0].equals("HEIGHT") ? "400" : null;
     case "getDocumentBase": case "getCodeBase": return web;
     case "getAppletContext": return p;
     case "getImage": return Toolkit.getDefaultToolkit().getImage((URL) a[0]);
     case "isActive": return true;
     default: return null;
    }
   });
  applet.setStub((AppletStub) anfitrion);
  applet.init();
  if (ancho == null) return;
  frame.add(applet); frame.setSize(600, 400); frame.setVisible(true);
  // Blocks until the canvas reports a positive wAlto, or fails after 5 s.
  espera(() -> applet.canvas.wAlto > 0, 5000);
  Thread.sleep(300);
 }

 @After
 public void cierra() throws Exception
 {
  // Message 0 leaves Hilo blocked in wait(), so it stops calling mover once the test is over. hilo
  // is null when init ran without a width.
  if (applet.hilo != null) applet.hilo.putMsg(0);
  EventQueue.invokeAndWait(frame::dispose);
 }

 // entrega un evento al componente en el hilo de AWT
 void envia(Component c, AWTEvent e) throws Throwable
 {
  // invokeAndWait wraps a listener's exception in InvocationTargetException. Rethrowing the cause
  // lets assertThrows see, for example, the NumberFormatException raised by Nuevo.
  try { EventQueue.invokeAndWait(() -> c.dispatchEvent(e)); }
  catch (InvocationTargetException ex) { throw ex.getCause(); }
 }

 void pulsa(java.awt.Button b) throws Throwable
 {
  envia(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
 }

 void arrastra(int dy) throws Throwable
 {
  MiCanvas c = applet.canvas;
  // Presses at an offset of 8,4 from marca's origin, drags halfway, then releases dy pixels lower
  // (upwards when dy is negative).
  int x = c.marca.x + 8, y = c.marca.y + 4;
  envia(c, new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
  envia(c, new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, x, y + dy / 2, 0, false));
  envia(c, new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y + dy, 1, false));
 }

 static void espera(BooleanSupplier condicion, long ms) throws InterruptedException
 {
  // Polls every 20 ms until the condition holds or the deadline passes. The final assert turns a
  // timeout into a test failure.
  long fin = System.currentTimeMillis() + ms;
  while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin) Thread.sleep(20);
  assertTrue("tiempo agotado", condicion.getAsBoolean());
 }

 // espera a que el hilo este parado y devuelve t
 double parado() throws InterruptedException
 {
  // A running Hilo calls mover every 20 ms, so t would change within 200 ms. Equal readings mean
  // the thread is waiting.
  Thread.sleep(200);
  double t = applet.canvas.t;
  Thread.sleep(200);
  assertEquals(t, applet.canvas.t, 0.);
  return t;
 }

 @Test
 public void inicioConstruyeElPanelYSoloNuevoActivo() throws Exception
 {
  arranca("600");
  assertEquals(2, applet.getComponentCount());
  assertEquals("6.0", applet.textLongitud.getText());
  // The image marca is loaded through the proxy's getImage.
  assertEquals(16, applet.marca.getWidth(null));
  assertTrue(applet.btnNuevo.isEnabled());
  assertFalse(applet.btnEmpieza.isEnabled() || applet.btnPausa.isEnabled() || applet.btnPaso.isEnabled());
  assertTrue(applet.hilo.isAlive());
  assertEquals("(C) Autor Ficticio. Centro Ejemplo", applet.getAppletInfo());
 }

 @Test
 public void inicioSinAnchoNoLanzaYDejaElPanelSinConstruir() throws Exception
 {
  arranca(null);
  assertEquals(0, applet.getComponentCount());
  assertNull(applet.hilo);
 }

 @Test
 public void barraEscribeLaLongitud() throws Throwable
 {
  arranca("600");
  applet.sbLongitud.setValue(37);
  envia(applet.sbLongitud, new AdjustmentEvent(applet.sbLongitud,
   AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 37));
  assertEquals("4.7", applet.textLongitud.getText());
 }

 @Test
 public void validaDoubleDevuelveElTextoAnteriorSiNoEsNumero() throws Exception
 {
  arranca("600");
  FocusListener valida = applet.textLongitud.getFocusListeners()[0];
  FocusEvent gana = new FocusEvent(applet.textLongitud, FocusEvent.FOCUS_GAINED);
  FocusEvent pierde = new FocusEvent(applet.textLongitud, FocusEvent.FOCUS_LOST);
  valida.focusGained(gana); applet.textLongitud.setText("abc"); valida.focusLost(pierde);
  assertEquals("6.0", applet.textLongitud.getText());
  valida.focusGained(gana); applet.textLongitud.setText("7.5"); valida.focusLost(pierde);
  assertEquals("7.5", applet.textLongitud.getText());
 }

 @Test
 public void nuevoTomaLaLongitudYActivaEmpieza() throws Throwable
 {
  arranca("600");
  applet.textLongitud.setText("8.0");
  pulsa(applet.btnNuevo);
  assertEquals(8.0, applet.canvas.longitud, 0.);
  assertTrue(applet.btnEmpieza.isEnabled());
  assertFalse(applet.canvas.bGrafica);
  applet.textLongitud.setText("x");
  // Invalid text makes the Nuevo handler throw, and longitud keeps its previous 8.0.
  assertThrows(NumberFormatException.class, () -> pulsa(applet.btnNuevo));
  assertEquals(8.0, applet.canvas.longitud, 0.);
 }

 @Test
 public void arrastrarElTuboLoLimitaYFijaHMax() throws Throwable
 {
  arranca("600");
  pulsa(applet.btnNuevo);
  MiCanvas c = applet.canvas;
  arrastra(200);
  // A downward drag clamps yTubo at wAlto/4 - 2*cAncho, an upward drag at 2*cAncho, and marca
  // always sits 4 px above the tube.
  assertEquals(c.wAlto / 4 - 2 * c.cAncho, c.yTubo);
  arrastra(-200);
  assertEquals(2 * c.cAncho, c.yTubo);
  assertEquals(c.yTubo - 4, c.marca.y);
  // A system repaint must leave the dragged tube and marca where they are.
  EventQueue.invokeAndWait(() -> c.paint(c.getGraphics()));   // paint del sistema (ventana descubierta)
  assertEquals(2 * c.cAncho, c.yTubo);
  assertEquals(c.yTubo - 4, c.marca.y);
  pulsa(applet.btnEmpieza);
  // With the default length 6.0, hMax is 6.0/0.1955, about 30.69.
  assertEquals(6.0 / 0.1955, c.hMax, 1e-9);
 }

 @Test
 public void empiezaSubeHastaElBordeYTermina() throws Throwable
 {
  arranca("600");
  pulsa(applet.btnNuevo);
  pulsa(applet.btnEmpieza);
  assertTrue(applet.btnPausa.isEnabled() && applet.btnPaso.isEnabled());
  espera(() -> !applet.btnEmpieza.isEnabled(), 60000);
  assertFalse(applet.btnPausa.isEnabled() || applet.btnPaso.isEnabled());
  // A run that reaches the edge goes past 500 steps and leaves h above 90% of hMax.
  assertTrue(parado() > 500);
  assertTrue(applet.canvas.h > 0.9 * applet.canvas.hMax);
 }

 @Test
 public void empiezaParaCuandoElFrascoBajaDelTubo() throws Throwable
 {
  arranca("600");
  pulsa(applet.btnNuevo);
  arrastra(-200);
  pulsa(applet.btnEmpieza);
  MiCanvas c = applet.canvas;
  // With the tube raised, the run stops as soon as cAncho + hDep exceeds yTubo, before 500 steps,
  // and Empieza is enabled again.
  espera(() -> c.cAncho + c.hDep > c.yTubo, 30000);
  assertTrue(parado() < 500);
  assertTrue(applet.btnEmpieza.isEnabled());
 }

 @Test
 public void pausaParaYContinuaSigue() throws Throwable
 {
  arranca("600");
  pulsa(applet.btnNuevo);
  pulsa(applet.btnEmpieza);
  espera(() -> applet.canvas.t > 40, 10000);
  pulsa(applet.btnPausa);
  assertEquals("Continua", applet.btnPausa.getLabel());
  double t = parado();
  pulsa(applet.btnPausa);
  assertEquals("  Pausa  ", applet.btnPausa.getLabel());
  espera(() -> applet.canvas.t > t + 5, 5000);
 }

 @Test
 public void pasoDaUnSoloPaso() throws Throwable
 {
  arranca("600");
  pulsa(applet.btnNuevo);
  pulsa(applet.btnEmpieza);
  pulsa(applet.btnPausa);
  double t = parado();
  pulsa(applet.btnPaso);
  assertEquals("Continua", applet.btnPausa.getLabel());
  // Paso sends a single step: t advances exactly 1, and the Pausa button keeps the label Continua.
  assertEquals(t + 1, parado(), 0.);
 }
}
