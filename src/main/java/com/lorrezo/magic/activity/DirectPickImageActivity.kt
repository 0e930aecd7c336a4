/*
 * Subclasses PickImageActivity under its own name and adds nothing of its own.
 */
package com.lorrezo.magic.activity

import g3.module.pickimage.activity.PickImageActivity

class DirectPickImageActivity : PickImageActivity()
