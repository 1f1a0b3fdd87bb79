package velteren;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

// focus listener que comprueba los tipo double
// si el texto no es un numero vuelve el que tenia al ganar el foco
//*****************************************************************
class ValidaDouble implements FocusListener
{
 String anterior;                  // texto al ganar el foco

 public void focusGained(FocusEvent e)
 {
  anterior = ((TextField) e.getSource()).getText();
 }

 public void focusLost(FocusEvent e)
 {
  TextField campo = (TextField) e.getSource();
  try { Double.valueOf(campo.getText()); }
  catch (NumberFormatException ex) { campo.setText(anterior); }
 }
}
