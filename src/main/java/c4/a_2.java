package c4;

import java.io.File;

import image.engine.h_2;
import image.engine.j_2;

import s3.v_2;

/**
 * Supplies a b_2 for any File model, ignoring the requested size and options.
 */
public class a_2 implements j_2<File, File> {

    @Override
    public v_2<File> a(File model, int width, int height, h_2 options) {
        // A new b_2 is built for each call, even for the same model.
        return new b_2(model);
    }

    @Override
    public boolean b(File model, h_2 options) {
        // Every File model is accepted.
        return true;
    }
}
