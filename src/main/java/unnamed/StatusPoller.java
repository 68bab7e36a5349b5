package unnamed;

/**
 * Background thread that checks the clock text once a second and
 * updates the current screen when it changes.
 */
final public class StatusPoller extends Thread {

   // core
   static private StatusPoller instance = new StatusPoller();
   /**
    * Starts as null, so the first non-null clock text triggers an update.
    */
   private String lastValue = null;

   // control
   private volatile boolean stopRequested = false;

   
   /**
    * Constructs a new object and starts the thread.
    */
   public StatusPoller() {
      // The static field creates this object when the class is loaded, so polling starts on first
      // use of StatusPoller.
      start(); // start the processing thread
   }


   /**
    * Executes the main operation for the thread.
    */
   public final void run() {

      // The flag is checked once per pass, so a stop takes effect after the current sleep of up to
      // one second.
      while (!stopRequested)
         try {
            
            // read the current clock text
            String value = TitledScreen.getClockText();
            
            // check if we should update the UI
            if (Packet.compareStrings( lastValue, value) != 1) {
               // Stored before the refresh, so a failing refresh is not retried until the clock
               // text changes again.
               lastValue = value;

               // try to refresh the screen
               Input queue = null;
               Container screen = null;
               // Each step in the chain stops silently when the queue is not running or there is
               // no suitable screen.
               if (Input.isActive())
                  if ((queue = Input.getInstance()) != null)
                  if ((screen = queue.getContainer()) != null)
                  if (screen instanceof TitledScreen)
                     (((TitledScreen)screen)).runUpdate();
            }

            // go to sleep and try again
            CommonUtils.sleepMillis(1000L);
         } catch (Exception e) {
            // exception, do nothing
         }
   }


   /**
    * Obtains the singleton polling thread.
    *
    * @return the singleton polling thread.
    */
   static public StatusPoller getInstance() {
      return instance;
   }


   /**
    * Asks the polling thread to stop and drops the singleton.
    */
   public static void shutdown() {

      // shut the timer thread down
      if (instance != null) {
         instance.stopRequested = true;
         // getInstance returns null from now on, and no new poller is created.
         instance = null;
      }
   }
}
