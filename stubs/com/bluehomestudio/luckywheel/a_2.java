// Stand-in for the lucky-wheel library (com.bluehomestudio, not served): told when the wheel stops on its target.
package com.bluehomestudio.luckywheel;

public interface a_2 {
    void a();
}
