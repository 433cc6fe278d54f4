package backend;

/** The backend stand-in's endpoints for class life: recipes, plans, photos, the class circle (jobs D1-D5, I1). */
class ClassLifeApi {
    static void register(Backend b) {
    }
}
