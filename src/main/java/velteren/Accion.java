/*
 * Routes each button press to an applet handler by its action command, which AWT takes from the
 * label. Any unmatched command, such as "  Pausa  " or "Continua", reaches the pause handler.
 */
package velteren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// action listener para botones
//****************************
class Accion implements ActionListener
{
 AnalogiaApplet1 applet;

 public Accion(AnalogiaApplet1 applet) {this.applet = applet;}

 public void actionPerformed(ActionEvent e)
 {
  String titulo = e.getActionCommand();
  if (titulo.equals("Empieza"))
   applet.btnEmpieza_actionPerformed(e);
  else if (titulo.equals("Nuevo"))
     applet.btnNuevo_actionPerformed(e);
  else if (titulo.equals("Paso"))
     applet.btnPaso_actionPerformed(e);
  else
   applet.btnPausa_actionPerformed(e);
 }
}
