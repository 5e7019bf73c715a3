package com.belvalor.photomixer.multipip.multiselect;

/**
 * Settings handed to ImagePickerActivity. The defaults are the only settings used: the picker
 * asks for as many photos as the chosen collage group holds.
 */
public class Config {
}
