package com.neusoft.html.view.annotion;

import java.util.List;

/** An annotation a block draws itself over the laid-out characters of its range. */
public interface SpanAnnotation extends Annotation {

	/** The graphics objects that mark the range among the given laid-out nodes. */
	List createGraphicObjects(List nodes);
}
