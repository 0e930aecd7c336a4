package g3.module.home.appinterface

// Held by SaveActivity for its subclass; the save screen calls nothing on it.
interface HomeListener
