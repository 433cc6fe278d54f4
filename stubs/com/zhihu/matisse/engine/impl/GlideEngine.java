/*
 * Stand-in for Matisse's GlideEngine (com.zhihu.matisse), which no registry serves. The stand-in
 * picker is the system one, which draws its own thumbnails, so this engine only marks the choice.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
