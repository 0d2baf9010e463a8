/*
 * Measures milliseconds between getElapsedSince calls, using the clock when now is 0; after reset
 * the next call measures from its own clock reading.
 */
package com.draletro.core.datareport.qualityReport.math;

public class DelayTimer{
   long lastTime;



   public long getElapsedSince(long now){
       if(now == 0){
           now = System.currentTimeMillis();
       }

       if(this.lastTime <= 0){
           this.lastTime = System.currentTimeMillis();
       }
       int elapsedTime = (int) (now - this.lastTime);
       this.lastTime = System.currentTimeMillis();
       return elapsedTime;
   }

   public void reset(){
       this.lastTime = 0;
   }
}
