/*
 * Loads one Android resource by id, calling the Resources getter that matches the given ResType.
 * The value comes back as an Object, boxed for primitives, and the caller must cast it.
 */
package com.evraria.salonlibrary.annotation;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {
	
	public static Object loadRes(final Context context, final ResType type, final int resId) {
		// A null context or a non-positive id returns null without touching the resources.
		if (context == null || resId <= 0) {
			return null;
		}
		
		Object resObj = null;
		
		// A ResType with no case here leaves resObj null. A null type throws NullPointerException
		// when it is switched on.
		switch (type) {
			case Animation: {
				resObj = AnimationUtils.loadAnimation(context, resId);
				break;
			}
			case Boolean: {
				resObj = context.getResources().getBoolean(resId);
				break;
			}
			case Color: {
				// The color comes back as an ARGB int boxed as Integer.
				resObj = context.getResources().getColor(resId);
				break;
			}
			case ColorStateList: {
				resObj = context.getResources().getColorStateList(resId);
				break;
			}
			case Dimension: {
	            // Dimension returns a float. The pixel-offset variant truncates to an int, and the
	            // pixel-size variant rounds it.
	            resObj = context.getResources().getDimension(resId);
				break;
	        }
	        case DimensionPixelOffset: {
	        	resObj = context.getResources().getDimensionPixelOffset(resId);
	            break;
	        }
	        case DimensionPixelSize: {
	        	resObj = context.getResources().getDimensionPixelSize(resId);
	            break;
	        }
	        case Drawable: {
	        	resObj = context.getResources().getDrawable(resId);
				break;
	        }
	        case Integer: {
	        	resObj = context.getResources().getInteger(resId);
				break;
	        }
	        case IntArray: {
	        	resObj = context.getResources().getIntArray(resId);
				break;
	        }
	        case Movie: {
	        	resObj = context.getResources().getMovie(resId);
				break;
	        }
	        case String: {
	        	resObj = context.getResources().getString(resId);
				break;
	        }
	        case StringArray: {
	        	resObj = context.getResources().getStringArray(resId);
				break;
	        }
	        case Text: {
	        	resObj = context.getResources().getText(resId);
				break;
	        }
	        case TextArray: {
	        	resObj = context.getResources().getTextArray(resId);
				break;
	        }
	        case Xml: {
	        	// This returns an XmlResourceParser, which the caller must close after use.
	        	resObj = context.getResources().getXml(resId);
				break;
	        }
		}
		
		return resObj;
	}
}
