// Stand-in for com.luck.picture.lib.engine.ImageEngine: the picker stand-in loads no images, so it
// calls nothing on the engine.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
