package com.selverex.model;

import java.io.Serializable;

/** Base of the app's records that are handed between screens. */
public class BaseSerializable implements Serializable {
}
