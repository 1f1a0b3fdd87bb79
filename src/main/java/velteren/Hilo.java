package velteren;

// hilo que mueve la simulacion segun el mensaje recibido
// 0: parado, 1: un paso y parado, 2: pasos seguidos con una pausa
//****************************************************************
class Hilo extends Thread
{
 AnalogiaApplet1 applet;
 int msg = 0;                      // ultimo mensaje

 public Hilo(AnalogiaApplet1 applet) {this.applet = applet;}

 // lo llaman los botones y el canvas desde el hilo de AWT: no espera
 synchronized void putMsg(int msg) {this.msg = msg; notify();}

 public void run()
 {
  try
  {
   while (true)
   {
    synchronized (this)
    {
     while (msg == 0) wait();    // parado sin consumir
     if (msg == 1) msg = 0;      // un solo paso
    }
    applet.canvas.mover();
    sleep(20);
   }
  }
  catch (InterruptedException e)
  {
  }
 }
}
