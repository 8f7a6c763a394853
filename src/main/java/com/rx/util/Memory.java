/*
 * Reports heap usage from the JVM Runtime and forces garbage collection. runGC calls _runGC four
 * times, and each call loops finalization and gc until used memory stops falling.
 */
package com.rx.util;

public class Memory
{
   private static final Runtime s_runtime = Runtime.getRuntime();

   public static long usedMemory()
   {
      return s_runtime.totalMemory() - s_runtime.freeMemory();
   }

   public static void runGC() throws Exception
   {
      for (int r = 0; r < 4; ++r) _runGC();
   }

   // Collects repeatedly until used memory stops shrinking (at most 500 rounds)
   private static void _runGC() throws Exception
   {
      long usedMem1 = usedMemory(), usedMem2 = Long.MAX_VALUE;
      for (int i = 0; (usedMem1 < usedMem2) && (i < 500); ++i)
      {
         s_runtime.runFinalization();
         s_runtime.gc();
         Thread.currentThread().yield();
         
         usedMem2 = usedMem1;
         usedMem1 = usedMemory();
      }
   }
   /**
    * Formats the figures as used = total - free. Each figure is read separately, so they can
    * disagree if the heap changes between reads.
    */
   public static String info() throws Exception{
		return new StringBuffer(String.valueOf(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())).append(" = ").append(Runtime.getRuntime().totalMemory()).append(" - ").append(Runtime.getRuntime().freeMemory()).toString();
   }
}
