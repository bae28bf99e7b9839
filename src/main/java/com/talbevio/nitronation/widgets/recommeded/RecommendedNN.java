/*
 * Adds nothing to RecommendedWidget; it only gives that widget its own class in this package.
 */
package com.talbevio.nitronation.widgets.recommeded;

import com.talbevio.widgets.recommended.RecommendedWidget;

public class RecommendedNN extends RecommendedWidget{

}
